package com.syralor;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.syralor.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends ScreenTestBase {

    @Test
    public void homeShowsAppNameAndDrawerRows() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> false);
        TextView title = ((AppCompatActivity) home).getSupportActionBar().getCustomView().findViewById(R.id.title);
        assertEquals("Syralor", title.getText().toString());
        ListView drawer = home.findViewById(R.id.drawerList);
        assertEquals(10, drawer.getAdapter().getCount());
        assertEquals("HOME", drawer.getAdapter().getItem(0));
        assertEquals("REGISTER", drawer.getAdapter().getItem(9));
    }
}
