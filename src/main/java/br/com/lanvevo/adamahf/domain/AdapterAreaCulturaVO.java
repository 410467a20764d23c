package br.com.lanvevo.adamahf.domain;

/**
 * Value object para representar a cultura e o tipo de area
 */
public class AdapterAreaCulturaVO {

	/**
	 * Reachable both as a public field and through getTipoArea.
	 */
	public TipoArea tipoArea;

	public String nome;
	public boolean finalizarColheita;
	
	public TipoArea getTipoArea() {
		return tipoArea;
	}
}
