/*
 * Holds the descriptive text for one target, which it references through idAlvo. Gson names map
 * the English JSON keys (lifecycle, identification, importance, levelControl, symptoms) onto the
 * fields. The target is loaded by id on first use and cached. The culture is looked up anew on
 * each call, by matching the culture string against CULTURA.NOME.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.db.Entity;
import br.lanvevo.db.Ignore;
import br.lanvevo.utils.StringUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetalheAlvo extends Entity {
	public static final String KEY = "detalheAlvo";

	public Long id;

	public Long idAlvo;

	@SerializedName("lifecycle")
	public String cicloVida;

	@SerializedName("identification")
	public String identificacao;

	@SerializedName("importance")
	public String importancia;

	@SerializedName("levelControl")
	public String nivelControle;

	public String culture;

	@SerializedName("symptoms")
	public String sintomas;

	public String produtoIndicado;

	@Ignore
	private Alvo alvo;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Alvo getAlvo() {
		if (alvo == null) {
			alvo = Alvo.findById(Alvo.class, idAlvo);
		}
		return alvo;
	}

	public void setAlvo(Alvo alvo) {
		this.alvo = alvo;
		// Reads alvo.getId(), so a null argument is not accepted.
		this.idAlvo = alvo.getId();
	}

	/**
	 * Returns null when culture is null or empty or when no row matches. If several rows share the
	 * name, the first one the query returns is used.
	 */
	public Cultura getCultura() {
        Cultura c = null;
        if(StringUtils.isNotEmpty(culture)){
            List<Cultura> culturas = Cultura.findWithQuery(Cultura.class, "select * from CULTURA where NOME = ?", culture);
            if(culturas != null && culturas.size()>0){
                c = culturas.get(0);
            }else{
                c = null;
            }
        }
        return c;
    }
}
