/*
 * Runs the app against MoonbookServer, a local stub on port 18099, and checks the calls that
 * opening STextInputActivity sends and what the app keeps from the answers. Each test starts a
 * fresh server and resets the report manager and stored prefs; afterwards the server is stopped
 * and the signed-in account cleared, so no test sees another's state. Tests wait with await, which
 * polls while running the main looper, then assert on the requests the server recorded and on its
 * ServerState.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.activity.STextInputActivity;
import com.velsadex.slib.core.LangVersion;
import com.velsadex.slib.core.LogSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.settings.PrefsStore;
import shop.payment.AdPolicy;
import stubs.server.MoonbookServer;
import stubs.server.ServerState;

/** Opening the app: the check-in, account check-in and report reach the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    private MoonbookServer server;

    @Before
    public void startServer() throws Exception {
        // The same port is reused below when a test restarts the server or puts a bare HttpServer
        // in its place.
        server = MoonbookServer.start(18099);
        // as in a new process: the first report is not held back and the check-in is not throttled
        ReportManager.instance = null;
        PrefsStore.prefs.edit().clear().commit();
    }

    @After
    public void stopServer() {
        MoonbookServer.stop();
        // Tests that sign in a user leave it in the shared account singleton, so it is cleared
        // here.
        UserAccount.getInstance().clear();
    }

    private STextInputActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), STextInputActivity.class)
                .putExtra("EXTRA_TITLE", "Note")
                .putExtra("EXTRA_CONTENT", "")
                .putExtra("EXTRA_MAX_LENGTH", 100);
        // setup drives the activity through create, start and resume, which sends the start-up
        // calls.
        return Robolectric.buildActivity(STextInputActivity.class, intent).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds; each round idles the main looper so
        // callbacks posted there run. A timeout returns quietly, leaving the assertions after it
        // to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void checkInAndReportAreReceivedAndDecoded() throws Exception {
        open();
        await(() -> !server.received("stat/ckn").isEmpty() && !server.received("users/inf").isEmpty()
                && !server.received("qanalyse/rpt").isEmpty());
        MoonbookServer.Received ckn = server.received("stat/ckn").get(0);
        assertEquals(0, ckn.code);
        assertEquals("com.velsadex.moonbook", ckn.params.get("pkg"));
        assertFalse(String.valueOf(ckn.params.get("gid")).isEmpty());
        assertFalse(ckn.params.containsKey("e")); // decoded into the fields below
        assertEquals("cell", ckn.params.get("dev"));
        // No account is signed in here, so the check-in carries id 0.
        assertEquals(0L, ((Number) ckn.params.get("id")).longValue());
        assertEquals(1, server.state.checkIns.size());
        assertFalse(server.state.checkIns.get(0).lang.isEmpty());
        assertEquals(1, server.state.checkIns.get(0).ver); // the manifest's versionCode
        assertEquals(1, server.received("users/inf").size());
        ServerState.Report report = server.state.reports.get(0);
        assertNull(report.error);
        assertEquals("onStart", report.fields.get("type"));
        assertEquals("1.0", report.fields.get("ver"));
        assertEquals("Play", report.fields.get("channel"));
        assertEquals("android", report.fields.get("os"));
        assertEquals(0L, report.accountId);
        assertEquals(0, server.received("qanalyse/rpt").get(0).code);
    }

    @Test
    public void checkInAnswerIsStoredByTheApp() throws Exception {
        server.state.serverFlags = "G";
        server.state.privacyTimestamp = 1700000000L;
        open();
        // The stored timestamp is the sign that the check-in answer has been handled, so the flag
        // assertions wait on it.
        await(() -> PrefsStore.prefs.getLong(PrefsStore.PrefKey.SERVER_PRIVACY_TIMESTAMP_LONG.toString(), 0) != 0);
        assertEquals("G", PrefsStore.prefs.getString(PrefsStore.PrefKey.SERVER_FLAGS.toString(), null));
        assertTrue(AdPolicy.isServerEnabled()); // empty flags (the default) turn it off; "G" does not on Play
        assertEquals(1700000000L, PrefsStore.prefs.getLong(PrefsStore.PrefKey.SERVER_PRIVACY_TIMESTAMP_LONG.toString(), 0));
    }

    @Test
    public void accountCheckInUpdatesTheSignedInAccount() throws Exception {
        ServerState.Account account = new ServerState.Account();
        account.id = 10001;
        account.type = "email";
        account.uname = "Luna";
        account.email = "luna@example.org";
        account.tokens.add("t0k3n");
        // The server knows account 10001 with token t0k3n, and the app's user is given the same id
        // and token, so the account check-in succeeds and its answer fills in name and email.
        server.state.accounts.put(account.id, account);
        UserAccount user = UserAccount.getInstance();
        user.id = 10001;
        user.token = "t0k3n";
        open();
        // The name is only known from the server, so its arrival marks the account answer as
        // applied.
        await(() -> "Luna".equals(UserAccount.getInstance().uname));
        assertEquals(0, server.received("users/inf").get(0).code);
        assertEquals(10001L, server.state.checkIns.get(0).accountId);
        assertEquals("Luna", UserAccount.getInstance().uname);
        assertEquals("luna@example.org", UserAccount.getInstance().email);
        assertEquals(10001L, server.state.reports.get(0).accountId);
    }

    @Test
    public void stoppedServerOrBadReplyEndsInTheErrorCallback() throws Exception {
        MoonbookServer.stop();
        open(); // the start-up calls fail without a crash
        ApiClient client = LogSender.getInstance().client;
        assertNotNull(client);
        AtomicInteger code = new AtomicInteger();
        AtomicReference<String> data = new AtomicReference<>();
        client.request("stat/ckn", new LangVersion(), null, data::set, (ret, msg) -> code.set(ret));
        // code starts at 0 and the error callback sets a nonzero code, so waiting for a change
        // waits for the answer.
        await(() -> code.get() != 0);
        assertEquals(-1, code.get()); // HttpCallback.onFailure: no connection
        assertNull(data.get());

        // Restarted on the same port, so the same client reaches it and an unknown path is refused
        // with ERR_BAD_REQUEST.
        server = MoonbookServer.start(18099);
        code.set(0);
        client.request("no/such", new LangVersion(), null, data::set, (ret, msg) -> code.set(ret));
        await(() -> code.get() != 0);
        assertEquals(ServerState.ERR_BAD_REQUEST, code.get());
        assertNull(data.get());

        // a reply the app can't read: not JSON (-2), an `e` that does not decode (-1001), cut off (-1)
        MoonbookServer.stop();
        for (String[] reply : new String[][] {{"<html>busy</html>", "-2"},
                {"{\"code\":0,\"error\":\"\",\"body\":{\"e\":\"%%%\"}}", "-1001"}, {"{\"code\":0,", "-1"}}) {
            // Bound to the loopback address on the same port, freed by the MoonbookServer.stop
            // just above.
            HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18099), 0);
            bad.createContext("/", exchange -> {
                byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
                // For the cut-off case the header promises 1000 bytes but fewer are sent before
                // close, so the client reads a truncated body.
                exchange.sendResponseHeaders(200, reply[1].equals("-1") ? 1000 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            bad.start();
            try {
                // Reset so await waits for this request's callback and not the previous one.
                code.set(0);
                client.request("stat/ckn", new LangVersion(), null, data::set, (ret, msg) -> code.set(ret));
                await(() -> code.get() != 0);
                assertEquals(Integer.parseInt(reply[1]), code.get());
                assertNull(data.get());
            } finally {
                // Stopped in finally so the port is free for the next reply even if an assertion
                // fails.
                bad.stop(0);
            }
        }
    }
}
