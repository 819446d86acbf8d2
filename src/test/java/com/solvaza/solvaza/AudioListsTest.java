/*
 * Switches the signed-in main screen between the popular, recommended and search lists, using the
 * drawer and the toolbar, and checks each list's row order and toolbar title. It also checks two
 * failures: API answers with a non-success status, and an error answer for one friend. Answers
 * arrive only while the main looper runs, so each test waits on the adapter's row count or runs
 * the looper for a fixed time before it asserts.
 */
package com.solvaza.solvaza;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.solvaza.solvaza.Rest.UserData;
import com.solvaza.solvaza.SDK.VKAudioAPI;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Jobs 6, 7 and 8: popular, recommended and found audio, and what an error answer leaves.
 */
public class AudioListsTest extends AppTest {

    @Test
    public void popularAudioMostHeldFirst() {
        MainDrawerActivity main = signIn();
        navigate(main, R.id.nav_popular);
        // Eight rows is the whole popular list. Only the first three are compared, because their
        // order is the ranking under test.
        waitForRows(main, 8);

        assertEquals(Arrays.asList("Slow River", "City Lights", "Morning Run"), column(list(main), R.id.item_song_name).subList(0, 3));
        assertEquals("Popular", main.getSupportActionBar().getTitle());
    }

    @Test
    public void recommendedAudioFromFriendsAndGroups() {
        MainDrawerActivity main = signIn();
        navigate(main, R.id.nav_recomendation);
        waitForRows(main, 5);

        assertEquals(Arrays.asList("Owl Song", "Winter Bus", "Small Hours"), column(list(main), R.id.item_song_name).subList(0, 3));
        assertEquals("Recommended", main.getSupportActionBar().getTitle());
    }

    @Test
    public void searchFromToolbar() {
        MainDrawerActivity main = signIn();
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The search view exists and takes a query only once its action is expanded in the toolbar
        // menu.
        search.expandActionView();

        ((SearchView) search.getActionView()).setQuery("OWL", true);
        // Two rows match the query: one by title (Owl Song) and one by artist (City Lights, by
        // Night Owls, as MainScreenTest shows). The query is upper case, so matching ignores case.
        waitForRows(main, 2);

        assertEquals(Arrays.asList("City Lights", "Owl Song"), column(list(main), R.id.item_song_name));
        assertEquals("Search results", main.getSupportActionBar().getTitle());
        // Submitting the query also collapses the search action.
        assertFalse(search.isActionViewExpanded());

        // A rotation shows own audio again; back returns to the same results.
        main = rotate(main);
        // After the rotation the screen shows own audio again, with the three rows that signIn
        // waits for.
        waitForRows(main, 3);
        main.onBackPressed();
        waitForRows(main, 2);
        assertEquals(Arrays.asList("City Lights", "Owl Song"), column(list(main), R.id.item_song_name));
    }

    @Test
    public void nonSuccessStatusLeavesListsEmpty() {
        // Only the API base moves, to the OAuth base plus "missing/". Sign-in still completes, but
        // later API calls get non-success answers.
        System.setProperty(VKAudioAPI.API_URL_PROPERTY, System.getProperty(VKAudioAPI.OAUTH_URL_PROPERTY) + "missing/");
        // signIn is not used here because it waits for three own rows, and with these answers they
        // never come.
        MainDrawerActivity main = next(typeAndSignIn("anna@example.com", "secret"), MainDrawerActivity.class);
        for (int item : new int[]{R.id.nav_popular, R.id.nav_friends, R.id.nav_groups}) {
            navigate(main, item);
        }
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("OWL", true);
        // No row count will change, so the looper just runs for 1.5 s while every request answers.
        waitForAnswers(1500);

        assertEquals(0, list(main).getAdapter().getItemCount());
    }

    @Test
    public void errorAnswerLeavesListAsItWas() {
        MainDrawerActivity main = signIn();
        UserData unknown = new UserData();
        unknown.setUserId(999);

        // Id 999 gets an error answer from the server. The friend is passed to the activity
        // directly, without a row.
        main.onFriendSelect(unknown);
        waitForAnswers(1000);

        // The list shown after choosing the friend gets no rows from the error answer.
        assertEquals(0, list(main).getAdapter().getItemCount());
    }
}
