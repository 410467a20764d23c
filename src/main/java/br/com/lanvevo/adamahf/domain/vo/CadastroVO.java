/*
 * Bundles registration data, built either from form values or from an existing User. Both
 * constructors attach a fresh Projeto.
 */
package br.com.lanvevo.adamahf.domain.vo;

import br.com.lanvevo.adamahf.domain.Projeto;
import br.com.lanvevo.adamahf.domain.User;

public class CadastroVO {

    public String nome;
    public String senha;
    public String endereco;
    /**
     * Primitive, so it defaults to false rather than null.
     */
    public boolean utilizaProdutosAdama;
    public Long id;
    public Projeto projeto;
    public String email;

    public CadastroVO(String nome, String email, String senha, String endereco, boolean utilizaProdutosAdama) {
        this.nome = nome;
        this.email = email;
        this.senha = senha;
        this.endereco = endereco;
        this.utilizaProdutosAdama = utilizaProdutosAdama;
        this.projeto = new Projeto();
    }

    public CadastroVO(User user) {
        this.nome = user.nome;
        this.senha = user.senha;
        this.endereco = user.endereco;
        this.utilizaProdutosAdama = user.utilizaProdutosAdama;
        // id takes the user's server id, not the local one.
        this.id = user.idServer;
        this.projeto = new Projeto();
    }
}
