/*
 * Base class for entities mirrored on a server, adding the server id and the pending-delete and
 * pending-update flags, with a setter for each.
 */
package br.lanvevo.sync;

import br.lanvevo.db.Entity;

import com.google.gson.annotations.SerializedName;

/**
 * Entidade sincronizada com o servidor: idServer e o id no servidor (null = ainda nao enviada),
 * toDelete marca a exclusao pendente e toUpdate a alteracao pendente.
 */
public abstract class SyncEntity extends Entity {
	private static final long serialVersionUID = 1L;

	/**
	 * Gson reads and writes this field as JSON "id", which keeps the server id apart from the
	 * local id column.
	 */
	@SerializedName("id")
	public Long idServer;
	public boolean toDelete;
	public boolean toUpdate;

	public Long getIdServer() {
		return idServer;
	}

	public void setIdServer(Long idServer) {
		this.idServer = idServer;
	}

	public void setToDelete(boolean toDelete) {
		this.toDelete = toDelete;
	}

	public void setToUpdate(boolean toUpdate) {
		this.toUpdate = toUpdate;
	}
}
