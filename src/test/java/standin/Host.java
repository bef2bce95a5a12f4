package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.yuewan.jsdk.Model.AppInfo;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the tests and starts share of the host's part: the login server, waiting for answers, reading Log lines. */
public class Host {

    public static LoginServer startServer() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        return LoginServer.start(AppInfo.getJGAMEID(app), AppInfo.getJGAMESECRET(app));
    }

    /** Loops the main looper until the condition holds, ten seconds at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static long logs(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }
}
