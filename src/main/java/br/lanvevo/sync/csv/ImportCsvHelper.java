/*
 * Per-entity contract for importing a downloaded CSV: the download URL, the local file it is
 * stored in, the target entity, and clearing old rows first.
 */
package br.lanvevo.sync.csv;

import br.lanvevo.db.Entity;

import java.io.File;
import java.util.Map;

/**
 * O que o ImportCsvService precisa para baixar um CSV e importa-lo na tabela da entidade.
 */
public interface ImportCsvHelper<T extends Entity> {

	File getSdcardFile();

	Class<T> getDomainClass();

	String getUrlDownload();

	void clearDBBeforeImport(Map<String, Object> params) throws Exception;
}
