/*
 * Tests sign-up, sign-in and the syncs of crops, areas and operations against the server the app
 * calls. Each test signs up a new e-mail through cadastro, signs in, and writes local rows with
 * plain save. It then runs sync with CulturaSync, AreaHfSync or OperacaoAdicionadaSync and
 * compares the local rows with what getAreasWS and getOperacaosAdicionadaWS return. Every id
 * handed out by the server is expected to be at least 1000000.
 */
package br.com.lanvevo.adamahf.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.Telas;
import br.com.lanvevo.adamahf.domain.sync.AreaHfSync;
import br.com.lanvevo.adamahf.domain.sync.CulturaSync;
import br.com.lanvevo.adamahf.domain.sync.OperacaoAdicionadaSync;
import br.com.lanvevo.adamahf.domain.vo.CadastroVO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/**
 * Sign-in and the sync of crops, areas and operations, against the backend stand-in reached through the
 * JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAndSyncTest {

    /**
     * As a JUnit rule, the resource from Telas.novoProcesso is set up before and torn down after
     * each test.
     */
    @Rule
    public ExternalResource processo = Telas.novoProcesso();

    @Test
    public void loginTellsARegisteredUserAWrongPasswordAndAnUnknownEmailApart() throws Exception {
        cadastrar("ana@fazenda.com.br", "segredo");

        assertEquals("Usu\u00e1rio n\u00e3o encontrado", AdamaHFService.login("bia@fazenda.com.br", "segredo", true));
        assertEquals("Senha incorreta", AdamaHFService.login("ana@fazenda.com.br", "errada", true));
        assertTrue(AdamaHFService.login("ana@fazenda.com.br", "segredo", true).contains("sucesso"));
        User user = AdamaHFApplication.getInstance().getUserLogado();
        assertEquals("ana@fazenda.com.br", user.email);
        assertTrue(user.getIdServer() >= 1000000);
    }

    @Test
    public void syncGivesServerIdsDeletesOnTheServerAndTheRefreshBringsTheListBack() throws Exception {
        cadastrar("caio@fazenda.com.br", "segredo");
        AdamaHFService.login("caio@fazenda.com.br", "segredo", false);

        Cultura abobrinha = new Cultura();
        abobrinha.nome = "Abobrinha";
        abobrinha.codImg = "generica";
        abobrinha.save();
        // The estufa grows the new crop, which has no server id yet, and the talhao grows seeded
        // crop 6.
        AreasHF estufa = area("Estufa 1", abobrinha.id);
        AreasHF talhao = area("Talh\u00e3o 2", 6L);
        OperacaoAdicionada aplicacao = new OperacaoAdicionada();
        aplicacao.idArea = estufa.id;
        aplicacao.idOperacao = 3L;
        aplicacao.idProduto = 3L;
        aplicacao.idUnidadeOperacao = 2L;
        aplicacao.quantidade = 1.5;
        aplicacao.data = new Date();
        aplicacao.save();
        sincronizar();

        abobrinha = Cultura.findById(Cultura.class, abobrinha.id);
        estufa = AreasHF.findById(AreasHF.class, estufa.id);
        talhao = AreasHF.findById(AreasHF.class, talhao.id);
        assertTrue(abobrinha.idServer >= 1000000);
        assertTrue(estufa.idServer >= 1000000);
        assertTrue(talhao.idServer >= 1000000);
        List<OperacaoAdicionada> operacoes = OperacaoAdicionada.findAll(OperacaoAdicionada.class);
        assertEquals(1, operacoes.size());
        assertTrue(operacoes.get(0).idServer >= 1000000);
        // After the upload, idArea still holds the local id of the area, not its server id.
        assertEquals(estufa.id, operacoes.get(0).idArea);

        talhao.setToDelete(true);
        talhao.save();
        sincronizar();
        // getAreasWS reads the server's list, so only the estufa is left there.
        List<AreasHF> noServidor = AdamaHFServiceFelipe.getAreasWS();
        assertEquals(1, noServidor.size());
        assertEquals(estufa.idServer, noServidor.get(0).idServer);

        // Logging out drops the user's rows; the next sync brings the server's back.
        AdamaHFService.logout();
        sincronizar();
        // The crop is found again by name, since it is re-created as a new local row. It keeps the
        // same server id.
        assertEquals(abobrinha.idServer, Cultura.find(Cultura.class, "nome = ?", "Abobrinha").idServer);
        List<AreasHF> areas = AreasHF.findAll(AreasHF.class);
        assertEquals(1, areas.size());
        assertEquals(estufa.idServer, areas.get(0).idServer);
        operacoes = OperacaoAdicionada.findAll(OperacaoAdicionada.class);
        assertEquals(1, operacoes.size());
        // The operation is linked to the local id of the re-created area and keeps operation 3.
        assertEquals(areas.get(0).id, operacoes.get(0).idArea);
        assertEquals(3L, (long) operacoes.get(0).idOperacao);
    }

    @Test
    public void aCropOnlyTheServerHasGetsANewRowAndLeavesTheLocalCropKeptUnderItsNumberAlone() throws Exception {
        cadastrar("davi@fazenda.com.br", "segredo");
        AdamaHFService.login("davi@fazenda.com.br", "segredo", false);
        // A crop of this user saved from another phone, and a crop this phone keeps under that number.
        Cultura cenoura = new Cultura();
        cenoura.nome = "Cenoura";
        cenoura.codImg = "generica";
        // saveCulturaWS saves straight on the server. Its returned id becomes the local id of the
        // unrelated crop below.
        Long idServer = AdamaHFServiceFelipe.saveCulturaWS(cenoura).getId();
        Cultura pepino = new Cultura();
        pepino.id = idServer;
        pepino.nome = "Pepino";
        pepino.codImg = "generica";
        pepino.save();

        // true asks for the refresh that pulls the server's rows in, unlike the false calls in the
        // next test.
        assertTrue(AdamaHFServiceFelipe.sync(new CulturaSync(), true));
        assertEquals("Pepino", Cultura.findById(Cultura.class, idServer).nome);
        assertEquals(idServer, Cultura.find(Cultura.class, "nome = ?", "Cenoura").idServer);
    }

    @Test
    public void areasAndOperationsSyncedAsAnAreasHistoryDoesReachTheServerOnce() throws Exception {
        cadastrar("elis@fazenda.com.br", "segredo");
        AdamaHFService.login("elis@fazenda.com.br", "segredo", false);
        Cultura pepino = new Cultura();
        pepino.nome = "Pepino";
        pepino.codImg = "generica";
        pepino.save();
        AreasHF estufa = area("Estufa 3", pepino.id);
        OperacaoAdicionada rega = new OperacaoAdicionada();
        rega.idArea = estufa.id;
        rega.idOperacao = 3L;
        rega.data = new Date();
        rega.save();

        // CulturaDetalheActivity syncs the areas and operations but not the crops, so this crop has no
        // server id yet; a sync that does not refresh leaves each uploaded operation with its server id.
        assertTrue(AdamaHFServiceFelipe.sync(new AreaHfSync(), true));
        // The server's area keeps the crop's local id, since the crop was never uploaded.
        assertEquals(pepino.id, AdamaHFServiceFelipe.getAreasWS().get(0).idCultura);
        assertTrue(AdamaHFServiceFelipe.sync(new OperacaoAdicionadaSync(), false));
        assertTrue(AdamaHFServiceFelipe.sync(new OperacaoAdicionadaSync(), false));
        List<OperacaoAdicionada> noServidor = AdamaHFServiceFelipe.getOperacaosAdicionadaWS();
        assertEquals(1, noServidor.size());
        rega = OperacaoAdicionada.findById(OperacaoAdicionada.class, rega.id);
        assertEquals(noServidor.get(0).idServer, rega.idServer);
        assertEquals(estufa.id, rega.idArea);
    }

    // Signs up as CadastroActivity does.
    private static void cadastrar(String email, String senha) throws Exception {
        // The reply is checked for "sucesso", so a failed sign-up stops the test here rather than
        // at login.
        assertTrue(AdamaHFService.cadastro(new CadastroVO("Produtor", email, senha, "Curitiba - PR", true)).contains("sucesso"));
    }

    /**
     * Saves the area directly through save, not through the service, with size 2.5, seeded type 2,
     * unit 1 and the given crop id.
     */
    private static AreasHF area(String nome, Long idCultura) {
        AreasHF area = new AreasHF();
        area.nome = nome;
        area.tamanho = 2.5;
        area.idTipoArea = 2L;
        area.idUnidadeArea = 1L;
        area.idCultura = idCultura;
        area.save();
        return area;
    }

    // The three syncs of HomeActivity, in its order.
    private static void sincronizar() throws Exception {
        // true on each call, so every sync also refreshes from the server.
        assertTrue(AdamaHFServiceFelipe.sync(new CulturaSync(), true));
        assertTrue(AdamaHFServiceFelipe.sync(new AreaHfSync(), true));
        assertTrue(AdamaHFServiceFelipe.sync(new OperacaoAdicionadaSync(), true));
    }
}
