/*
 * Feeds raw reply strings to BaseBean.checkResponse and reads back the requestState it sets,
 * together with info, code and the parsed fields. A minimal subclass, NameBean, supplies parseJSON
 * so that a reply lacking "name" fails during parsing. A real paged result, SearchCourseResult,
 * checks that its page count and rows are read.
 */
package cn.ixsaren.learningplus.base;

import static org.junit.Assert.*;

import cn.ixsaren.learningplus.SysProperty.RequestState;
import cn.ixsaren.learningplus.bean.result.SearchCourseResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseBeanTest {

    /** A reply holder that keeps "name", and fails to parse a reply without it. */
    static class NameBean extends BaseBean<NameBean> {
        String name;

        public String getKey() {
            // UNCACHE is inherited from BaseBean.
            return UNCACHE;
        }

        public NameBean parseJSON(String json) throws JSONException {
            // getString throws JSONException when "name" is missing, which gives the parse-failure
            // state below.
            name = new JSONObject(json).getString("name");
            return this;
        }
    }

    private static NameBean check(String reply) {
        NameBean bean = new NameBean();
        // checkResponse sets the state itself and does not return it, so the bean is returned to
        // be read.
        bean.checkResponse(reply);
        return bean;
    }

    @Test
    public void eachStatusGivesItsState() {
        // Status "1" with a name yields Success and copies info and code from the reply.
        NameBean ok = check("{\"status\":\"1\",\"info\":\"i\",\"code\":\"c\",\"name\":\"n\"}");
        assertEquals(RequestState.Success, ok.requestState);
        assertEquals("n", ok.name);
        assertEquals("i", ok.info);
        assertEquals("c", ok.code);
        // Status "0" yields Failure even though the reply parses.
        assertEquals(RequestState.Failure, check("{\"status\":\"0\",\"name\":\"x\"}").requestState);
        // Statuses 2, 3, 4, 5 and 9 each yield their own state.
        assertEquals(RequestState.ServerException, check("{\"status\":\"2\"}").requestState);
        assertEquals(RequestState.SessionTimeout, check("{\"status\":\"3\"}").requestState);
        assertEquals(RequestState.DeviceFail, check("{\"status\":\"4\"}").requestState);
        assertEquals(RequestState.AccountOverdue, check("{\"status\":\"5\"}").requestState);
        assertEquals(RequestState.Info, check("{\"status\":\"9\"}").requestState);
    }

    @Test
    public void badRepliesGiveErrorStates() {
        // A null reply is read as no network answer.
        assertEquals(RequestState.NetworkException, check(null).requestState);
        // This plain-text body yields WrongWebSite.
        assertEquals(RequestState.WrongWebSite, check("域名不正确").requestState);
        // Valid JSON without "status" and non-JSON text both yield ServerInterfaceError.
        assertEquals(RequestState.ServerInterfaceError, check("{\"name\":\"n\"}").requestState);
        assertEquals(RequestState.ServerInterfaceError, check("<html>").requestState);
        // Status "1" without "name" makes parseJSON throw, yielding ResolveAnomalies instead of
        // Success.
        assertEquals(RequestState.ResolveAnomalies, check("{\"status\":\"1\"}").requestState);
    }

    @Test
    public void pagedResultKeepsItsPageAndRows() {
        SearchCourseResult result = new SearchCourseResult();
        result.checkResponse("{\"status\":\"1\",\"totPage\":3,\"datas\":"
                + "[{\"name\":\"Java\",\"c_id\":12},{\"name\":\"SQL\",\"c_id\":13}]}");

        // totPage is read as a number, and each element of "datas" becomes a row whose name and
        // c_id are kept in order.
        assertEquals(RequestState.Success, result.requestState);
        assertEquals(3, result.getTotPage());
        assertEquals(2, result.getDatas().size());
        assertEquals("SQL", result.getDatas().get(1).getName());
        assertEquals(12, result.getDatas().get(0).getC_id());
    }
}
