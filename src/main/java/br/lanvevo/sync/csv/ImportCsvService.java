/*
 * Downloads a CSV file named by an ImportCsvHelper and, if the file exists afterwards, lets the
 * helper clear old data and bulk-loads the file into the table derived from the helper's domain
 * class. It returns true only when that import ran, and download or import exceptions reach the
 * caller.
 */
package br.lanvevo.sync.csv;

import android.content.Context;

import br.lanvevo.BaseApplication;
import br.lanvevo.db.Entity;
import br.lanvevo.db.SqlUtils;
import br.lanvevo.utils.DownloadUtils;

import java.io.File;
import java.util.Map;

public final class ImportCsvService {
	public static final String TAG = BaseApplication.getInstance().getTag()+"_csv";

	public static <T extends Entity> boolean importCsv(Context context,
			ImportCsvHelper helper, Map<String, Object> params)
			throws Exception {
		File file = helper.getSdcardFile();
		Class<T> cls = helper.getDomainClass();
		String url = helper.getUrlDownload();

		// Faz o download
		DownloadUtils.download(context, url, file);

		boolean ok = false;
		// A null file, or one the download did not create, skips both the clear and the import and
		// returns false, so existing rows stay.
		if (file != null && file.exists()) {

			helper.clearDBBeforeImport(params);

			// Importar o CSV para o banco de dados
			String table = SqlUtils.toSQLName(cls);
			SqlUtils.importDataFromCSV(table, file);

			ok = true;
		}
		return ok;
	}
}
