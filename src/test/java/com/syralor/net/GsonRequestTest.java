/*
 * Checks GsonRequest against the API replacement. The events endpoint parses into a two-element
 * array. An image URL, whose bytes are not JSON of that shape, reaches the error listener as a
 * ParseError.
 */
package com.syralor.net;

import static org.junit.Assert.*;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.syralor.ScreenTestBase;
import com.syralor.model.EventsResponse;

import org.junit.Test;

public class GsonRequestTest extends ScreenTestBase {

    @Test
    public void deliversParsedArraysAndReportsAnswersOfAnotherShape() throws Exception {
        // One-slot arrays let the lambdas store their results, because captured locals must be
        // effectively final.
        EventsResponse[][] events = {null};
        VolleyError[] errors = {null, null};
        VolleyHelper.getRequestQueue().add(new GsonRequest<>(Request.Method.GET, URLFactory.EVENTS_URL, null,
                EventsResponse[].class, r -> events[0] = r, e -> errors[0] = e));
        VolleyHelper.getRequestQueue().add(new GsonRequest<>(Request.Method.GET,
                URLFactory.getImageURL("images/users/1001.png"), null, EventsResponse[].class,
                r -> fail("an image parsed as events"), e -> errors[1] = e));
        // The two requests run at the same time, and the wait ends once the events have arrived
        // and the image request has failed.
        idleUntil(() -> events[0] != null && errors[1] != null);
        assertNull(errors[0]);
        assertEquals(2, events[0].length);
        assertEquals("Autumn Yatra", events[0][1].getTitle());
        assertEquals("2025-10-15", events[0][1].getEnd_date());
        // A non-JSON body makes Gson throw JsonSyntaxException, which GsonRequest wraps in a
        // ParseError.
        assertTrue(errors[1] instanceof ParseError);
    }
}
