/*
 * Checks the persistence layer end to end with one area: save assigns the id, findById reads it
 * back, a second save updates the same row, and delete removes it. Raw SQL on Entity.getDatabase
 * confirms the upper-case table and column names, and that isEdit has no column. getAreasBD must
 * return the area's own columns.
 */
package br.lanvevo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.lanvevo.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * An area of the grower kept through Entity/Session on the schema SqlUtils builds from the app's
 * domain classes, read back with the table and column names of the app's own SQL.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityTest {

    @Test
    public void areaIsSavedFoundUpdatedAndDeleted() {
        // The running application must be the app's own, so its schema and seed script are the
        // ones in use.
        assertTrue(BaseApplication.getInstance() instanceof AdamaHFApplication);
        // The seed script ran on the created schema.
        assertEquals("Tomate", Cultura.findById(Cultura.class, 6L).nome);

        AreasHF area = new AreasHF();
        area.nome = "Estufa";
        area.tamanho = 2.5;
        area.idCultura = 6L;
        // isEdit is set but not stored: the table has no IS_EDIT column, and a loaded area has it
        // false.
        area.isEdit = true;
        area.setIdServer(1000001L);
        long id = area.save();

        AreasHF found = AreasHF.findById(AreasHF.class, id);
        assertEquals("Estufa", found.nome);
        assertEquals(2.5, found.tamanho, 0);
        assertEquals(Long.valueOf(1000001L), found.getIdServer());
        assertFalse(found.isEdit);

        found.nome = "Estufa 2";
        found.setToUpdate(true);
        // Saving a loaded entity returns the same id, because it updates the row instead of
        // inserting a new one.
        assertEquals(id, found.save());

        SQLiteDatabase db = Entity.getDatabase();
        Cursor c = db.rawQuery("select * from AREAS_HF where ID_SERVER = 1000001 and TO_UPDATE = 1 and TO_DELETE = 0", null);
        assertEquals(1, c.getCount());
        // getColumnIndex gives -1 for a column the table lacks.
        assertEquals(-1, c.getColumnIndex("IS_EDIT"));
        c.close();
        // The database taken from Entity is closed through SqlUtils once the raw query is done.
        SqlUtils.close(db);

        // The join with CULTURA keeps the area's own columns, not the crop's.
        List<AreasHF> areas = AdamaHFServiceFelipe.getAreasBD();
        assertEquals(1, areas.size());
        assertEquals("Estufa 2", areas.get(0).nome);
        assertTrue(areas.get(0).toUpdate);

        // to_delete is only a flag until delete removes the row, after which findById returns
        // null.
        found.setToDelete(true);
        found.save();
        assertEquals(1, AreasHF.findAll(AreasHF.class, "to_delete = 1").size());
        assertTrue(found.delete());
        assertNull(AreasHF.findById(AreasHF.class, id));
    }
}
