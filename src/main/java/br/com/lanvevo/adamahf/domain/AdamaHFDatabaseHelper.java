/*
 * Defines the app's SQLite database. On first creation it runs the create statements from SqlUtils
 * and then a bundled raw script. On upgrade it applies schema and preference changes for each
 * version crossed, in ascending order.
 */
package br.com.lanvevo.adamahf.domain;

import android.database.sqlite.SQLiteDatabase;

import br.com.lanvevo.adamahf.R;
import br.lanvevo.db.DatabaseHelper;
import br.lanvevo.db.Entity;
import br.lanvevo.db.SqlUtils;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.FileUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.Pref;

import java.util.ArrayList;
import java.util.List;

public class AdamaHFDatabaseHelper extends DatabaseHelper {

    public AdamaHFDatabaseHelper() {
        // The second argument is the schema version that onUpgrade checks against, so its highest
        // block should stay in step with this number.
        super("adamaHF.sqlite", 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        List<String> sqlsCreates = SqlUtils.getSqlCreateDatabase();
        SqlUtils.execSQL(db, sqlsCreates);

        // A failure in the bundled script is logged and swallowed, so creation still completes and
        // the tables may be left empty or only partly filled.
        try {
            List<String> sqls = FileUtils.readLines(AndroidUtils.getContext(), R.raw.script_adama, "UTF-8");
            SqlUtils.execSQL(db, sqls);
        } catch (Exception e) {
            LogUtil.logError("Erro nos inserts: " + e.getMessage(), e);
        }
    }

    @Override
    public List<Class<? extends Entity>> getDomainClasses() {
        List<Class<? extends Entity>> list = new ArrayList<>();
        list.add(Alvo.class);
        list.add(AreasHF.class);
        list.add(Cultura.class);
        list.add(Operacao.class);
        list.add(OperacaoAdicionada.class);
        list.add(Produto.class);
        list.add(TipoArea.class);
        list.add(UnidadeArea.class);
        list.add(UnidadeOperacao.class);
        list.add(UnidadesPossiveisPorOperacao.class);
        list.add(User.class);
        list.add(Versao.class);
        list.add(ImagesAlvo.class);
        list.add(DetalheAlvo.class);
        list.add(CotacaoCeagesp.class);
        list.add(ProdutoAlvo.class);
        list.add(Carencia.class);
        return list;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldV, int newV) {
        // Each block migrates the schema to the given version
        if (oldV < 4 && newV >= 4) {
            // Defaults fill the new columns for rows that already exist.
            String SQL1 = "ALTER TABLE \"CULTURA\" ADD COLUMN \"ID_SERVER\" INTEGER DEFAULT -9";
            String SQL2 = "ALTER TABLE \"CULTURA\" ADD COLUMN \"ID_USUARIO\" INTEGER DEFAULT -1";
            String SQL3 = "ALTER TABLE \"CULTURA\" ADD COLUMN \"TO_DELETE\" INTEGER DEFAULT 0";
            String SQL4 = "ALTER TABLE \"CULTURA\" ADD COLUMN \"TO_UPDATE\" INTEGER DEFAULT 0";

            SqlUtils.execSQL(sqLiteDatabase, SQL1);
            SqlUtils.execSQL(sqLiteDatabase, SQL2);
            SqlUtils.execSQL(sqLiteDatabase, SQL3);
            SqlUtils.execSQL(sqLiteDatabase, SQL4);
        }
        if (oldV < 5 && newV >= 5) {
            Pref.setString("DATA ATUALIZA", "20/11/2017 12:00:00");
            // TEMPO_CARENCIA has no declared type, so SQLite stores its values with no type
            // conversion.
            String SQL = "CREATE TABLE \"CARENCIA\" (ID INTEGER PRIMARY KEY, ID_CULTURA INTEGER, ID_PRODUTO INTEGER, TEMPO_CARENCIA)";
            SqlUtils.execSQL(sqLiteDatabase, SQL);
        }

        // Version 6 changes only the stored preference, not the schema.
        if (oldV < 6 && newV >= 6) {
            Pref.setString("DATA ATUALIZA", "23/11/2017 14:37:01");
        }
    }
}
