/*
 * Holds one alvo's display data as a plain bean with a getter and setter for every field. Three
 * constructors cover an empty instance, an id with both names, and that plus a background image.
 * The descriptive text fields are filled only through setters.
 */
package br.com.lanvevo.adamahf.domain.vo;

public class AlvoVO {
    /**
     * The descriptive fields stay null until their setters run, since no constructor takes them.
     */
    private String cicloVida;
    private String identificacao;
    /**
     * Product ids are kept as one String, and nothing in this class parses it.
     */
    private String idsProdutos;
    private String importancia;
    private String nivelControle;
    private String sintomas;
    private Long id;
    private String nome;
    private String nomeCientifico;
    private String imgFundo;

    /**
     * imgFundo and the text fields stay null here.
     */
    public AlvoVO(Long id, String nome, String nomeCientifico) {
        this.id = id;
        this.nome = nome;
        this.nomeCientifico = nomeCientifico;
    }

    /**
     * Leaves every field null, for code that fills the bean through setters.
     */
    public AlvoVO() {

    }

    /**
     * Same as the three-argument constructor, plus imgFundo.
     */
    public AlvoVO(Long id, String nome, String nomeCientifico, String imgFundo) {
        this.id = id;
        this.nome = nome;
        this.nomeCientifico = nomeCientifico;
        this.imgFundo = imgFundo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNomeCientifico() {
        return nomeCientifico;
    }

    public void setNomeCientifico(String nomeCientifico) {
        this.nomeCientifico = nomeCientifico;
    }

    public String getImgFundo() {
        return imgFundo;
    }

    public void setImgFundo(String imgFundo) {
        this.imgFundo = imgFundo;
    }

    public String getIdentificacao() {
        return identificacao;
    }
    public void setIdentificacao(String identificacao) {
        this.identificacao = identificacao;
    }
    public String getSintomas() {
        return sintomas;
    }

    public void setSintomas(String sintomas) {
        this.sintomas = sintomas;
    }

    public String getCicloVida() {
        return cicloVida;
    }

    public void setCicloVida(String cicloVida) {
        this.cicloVida = cicloVida;
    }

    public String getImportancia() {
        return importancia;
    }

    public void setImportancia(String importancia) {
        this.importancia = importancia;
    }

    public String getNivelControle() {
        return nivelControle;
    }

    public void setNivelControle(String nivelControle) {
        this.nivelControle = nivelControle;
    }

    public String getIdsProdutos() {
        return idsProdutos;
    }

    public void setIdsProdutos(String idsProdutos) {
        this.idsProdutos = idsProdutos;
    }


}
