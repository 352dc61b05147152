/*
 * Checks LoadDataPresenter's failure path: a hot-word search reply parsed as UserBean cannot fit,
 * so the view gets one showError carrying the message unkown error, then finishedLoad, and
 * showView is never reached.
 */
package com.dorrovel.videolibrary;

import com.dorrovel.videolibrary.bean.UserBean;
import com.dorrovel.videolibrary.mvp.LoadDataContract;
import com.dorrovel.videolibrary.mvp.LoadDataPresenter;
import com.dorrovel.videolibrary.url.Url;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The network layer every screen goes through: a reply that doesn't fit the asked-for bean. */
public class DataControllerTest extends AppTestSupport {

    @Test
    public void aReplyOfAnotherShapeIsAnErrorAndTheRequestStillFinishes() throws Exception {
        final List<String> seen = new ArrayList<>();
        LoadDataPresenter presenter = new LoadDataPresenter(new LoadDataContract.View() {
            public <T> void showView(T object) {
                seen.add("view");
            }

            public void showError(String code, String error) {
                seen.add("error " + error);
            }

            public void finishedLoad() {
                seen.add("finished");
            }
        });
        // The reply is handled asynchronously, hence the wait below.
        presenter.getData(Url.GET_SEARCH_HOTWORD, null, UserBean.class, RuntimeEnvironment.getApplication());
        waitUntil("the request to finish", () -> seen.contains("finished"));
        // Exact order matters: finishedLoad still follows the error, so a caller's loading state
        // ends on failure too.
        assertEquals(Arrays.asList("error unkown error", "finished"), seen);
    }
}
