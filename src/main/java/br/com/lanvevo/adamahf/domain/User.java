/*
 * Holds a user account: email, name, password, address and the utilizaProdutosAdama flag, with the
 * id read and written under the JSON name id_bd. The five-argument constructor leaves id null, so
 * an id is set only by setId or when Gson reads id_bd.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.sync.SyncEntity;

import com.google.gson.annotations.SerializedName;

public class User extends SyncEntity {

	@SerializedName("id_bd")
	public Long id;
	public String email;
	public String nome;
	public String senha;
	public String endereco;

	public boolean utilizaProdutosAdama;

	public User() {
	}

	public User(String email, String nome, String senha, String endereco, boolean utilizaProdutosAdama) {
		this.email = email;
		this.nome = nome;
		this.senha = senha;
		this.endereco = endereco;
		this.utilizaProdutosAdama = utilizaProdutosAdama;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
