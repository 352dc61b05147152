/*
 * Stand-in helper for tests: a JUnit run listener (surefire's "listener" property) that starts the
 * video service stand-in, VideoService, before the first test runs.
 */
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        VideoService.start();
    }
}
