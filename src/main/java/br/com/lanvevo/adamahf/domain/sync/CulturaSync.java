/*
 * Keeps Cultura rows in step between the local database and the web service, in offline-first
 * mode. The service puts its own id in the id field, so both reads and saves move it into idServer
 * and restore the local id before save(). Deletes are applied to local rows here, not reported
 * back through the returned list.
 */
package br.com.lanvevo.adamahf.domain.sync;

import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.lanvevo.sync.SyncHelper;
import br.lanvevo.sync.SyncMode;
import br.lanvevo.sync.SyncUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CulturaSync implements SyncHelper<Cultura> {

    @Override
    public SyncUpdate hasUpdate() throws Exception {
        return SyncUpdate.NO();
    }

    @Override
    public Class<Cultura> getDomainClass() {
        return Cultura.class;
    }

    @Override
    public List<Cultura> getListFromWS(Map<String, Object> params) throws Exception {
        List<Cultura> wsList = AdamaHFServiceFelipe.getCulturasWS();
        List<Cultura> dbList = Cultura.findAll(Cultura.class);

        for (Cultura cWs : wsList) {
            // The web service sends its own id in the id field. It is copied to idServer, then id
            // becomes the local id of a matching row, or null when none matches, so save() inserts
            // a new row.
            Long idServer = cWs.getId();
            cWs.setIdServer(idServer);
            cWs.setId(null);
            // Rows without idServer are skipped. When several rows share the server id, the last
            // one wins.
            for (Cultura cBd : dbList) {
                if (cBd.getIdServer() != null) {
                    if (cBd.getIdServer().equals(idServer)) {
                        cWs.setId(cBd.getId());
                    }
                }
            }
        }

        return wsList;
    }

    @Override
    public List<Cultura> getListFromDB(Map<String, Object> params) throws Exception {
        List<Cultura> list = Cultura.findAll(Cultura.class);
        return list;
    }

    @Override
    public void save(List<Cultura> list, Map<String, Object> params) throws Exception {
        for (Cultura a : list) {
            a.save();
        }
    }

    @Override
    public SyncMode getSyncMode() {
        return SyncMode.OFFLINE_FIRST;
    }

    @Override
    public void deleteAllBeforeRefresh(Map<String, Object> params) throws Exception {
        // Only rows flagged with to_delete = 1 are removed before a refresh.
        Cultura.deleteAll(Cultura.class, "to_delete = ?", "1");
    }

    @Override
    public List<Long> postDeleteWs(List<Cultura> list, Map<String, Object> params) throws Exception {
        List<Long> ids = new ArrayList<>();
        // A culture with no idServer exists only locally and is deleted at once. One with a server
        // id is deleted locally only after the service confirms. The returned list stays empty in
        // every case.
        for (Cultura c : list) {
            if (c.idServer != null) {
                boolean delete = AdamaHFServiceFelipe.deleteCulturaWS(c.idServer);
                if (delete) {
                    c.delete();
                }
            } else {
                c.delete();
            }
        }
        return ids;
    }

    @Override
    public List<Long> postSaveWs(List<Cultura> list, Map<String, Object> params) throws Exception {
        List<Long> ids = new ArrayList<>();
        for (Cultura c : list) {
            Cultura cultura = AdamaHFServiceFelipe.saveCulturaWS(c);
            if (cultura != null) {
                // The reply carries the server id in id. Moving it to idServer and putting back
                // the local id lets save() update the existing row. Example: local id 4 sent,
                // reply id 120, giving idServer 120 and id 4.
                cultura.setIdServer(cultura.getId());
                cultura.setId(c.getId());
                cultura.save();
                ids.add(cultura.getId());
            }
        }
        return ids;
    }

    @Override
    public void setUpdated(SyncUpdate syncUpdate) throws Exception {

    }
}
