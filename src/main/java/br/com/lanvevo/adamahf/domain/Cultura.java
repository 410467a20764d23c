/*
 * Describes a crop by name and image code, read from the JSON keys idculture and name, with the
 * owning user's server id.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.db.Ignore;
import br.lanvevo.sync.SyncEntity;

import com.google.gson.annotations.SerializedName;

public class Cultura extends SyncEntity {

    @SerializedName("idculture")
    public Long id;

    @SerializedName("name")
    public String nome;

    public String codImg;

    public Long idUsuario;

    @Ignore
    public Long idProjeto = 2L;

    @Ignore
    public String img;

    /**
     * Builds an unsaved culture with a fixed name, image code generica and idServer -9. Its id is
     * left null.
     */
    public static Cultura getCulturaGenerica(){
        Cultura c = new Cultura();
        c.nome = "Outra cultura";
        c.codImg = "generica";
        c.idServer = -9L;
        return c;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Copies the user's server id, not getId. Null leaves idUsuario unchanged.
     */
    public void setUsuario(User userLogado) {
        if(userLogado != null){
            this.idUsuario = userLogado.getIdServer();
        }
    }
}
