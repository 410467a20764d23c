/*
 * Persisted entity for one picture of a target, linked to it by idAlvo. The image is referenced by
 * urlImage and carries its caption text and author.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.db.Entity;

/**
 * Photo of a target. culture holds a culture name, matched with LIKE by AdamaHFService.getImagesFromAlvo.
 */
public class ImagesAlvo extends Entity {

	public Long id;

	public Long idAlvo;

	public String urlImage;

	public String text;

	public String author;

	public String culture;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
