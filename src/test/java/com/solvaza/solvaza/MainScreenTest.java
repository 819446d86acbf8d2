/*
 * Checks the signed-in main screen: own audio rows and the drawer header, back closing the open
 * drawer, the friends and groups lists with each owner's audio count, opening one owner's audio,
 * and the privacy item starting a browser intent. Counts arrive after their rows, so the tests
 * wait until no count cell is empty. The rebind helper, together with direct edits to the
 * adapters' list fields, checks that a row bound for one owner and then for another shows only the
 * second owner's answer.
 */
package com.solvaza.solvaza;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvaza.solvaza.Adapters.FriendsListRecyclerViewAdapter;
import com.solvaza.solvaza.Adapters.GroupsListRecyclerViewAdapter;
import com.solvaza.solvaza.Rest.GroupData;
import com.solvaza.solvaza.Rest.UserData;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3, 4, 5 and 14: own audio and the drawer, friends, groups, privacy policy.
 */
public class MainScreenTest extends AppTest {

    @Test
    public void ownAudioAndDrawerHeader() {
        MainDrawerActivity main = signIn();
        RecyclerView list = list(main);

        assertEquals(Arrays.asList("City Lights", "Slow River", "Morning Run"), column(list, R.id.item_song_name));
        assertEquals(Arrays.asList("Night Owls", "Paper Boats", "Amber Fields"), column(list, R.id.item_song_artist));
        // Under an hour a duration shows as mm:ss, and from an hour on as hh:mm:ss.
        assertEquals(Arrays.asList("03:05", "04:00", "01:02:05"), column(list, R.id.item_song_duration));
        assertEquals("My music", main.getSupportActionBar().getTitle());

        // The header's name and photo load on their own after sign-in, so each one is waited for.
        waitFor(() -> "Anna Moss".equals(((TextView) main.findViewById(R.id.textPersonFullNameDrawer)).getText().toString()));
        waitFor(() -> ((ImageView) main.findViewById(R.id.imagePersonIconDrawer)).getDrawable() != null);

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation opens the drawer at once, so the back press below meets an
        // open drawer.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // Each frame moves the closing drawer on.
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // Back was used up by closing the drawer, so the activity did not finish.
        assertFalse(main.isFinishing());
    }

    @Test
    public void friendsWithAudioCountsOpenTheirAudio() {
        MainDrawerActivity main = signIn();
        navigate(main, R.id.nav_friends);
        // Two rows with no empty count cell means every count request has answered.
        waitFor(() -> list(main).getChildCount() == 2 && !column(list(main), R.id.owner_audio_count).contains(""));

        assertEquals(Arrays.asList("Boris Hale", "Clara Voss"), column(list(main), R.id.owner_name));
        assertEquals(Arrays.asList("2", "2"), column(list(main), R.id.owner_audio_count));
        assertEquals("Friends", main.getSupportActionBar().getTitle());

        // Clicking a row opens that owner's audio, and the title becomes the owner's name.
        list(main).getChildAt(1).performClick();
        waitForRows(main, 2);
        assertEquals(Arrays.asList("Winter Bus", "Small Hours"), column(list(main), R.id.item_song_name));
        assertEquals("Clara Voss", main.getSupportActionBar().getTitle());
    }

    @Test
    public void groupsWithAudioCountsOpenTheirAudio() {
        MainDrawerActivity main = signIn();
        navigate(main, R.id.nav_groups);
        waitFor(() -> list(main).getChildCount() == 2 && !column(list(main), R.id.owner_audio_count).contains(""));

        assertEquals(Arrays.asList("Late Radio Club", "Fresh Finds"), column(list(main), R.id.owner_name));
        assertEquals(Arrays.asList("2", "1"), column(list(main), R.id.owner_audio_count));

        // Group rows keep the server's order, and the first row here holds two tracks.
        list(main).getChildAt(0).performClick();
        waitForRows(main, 2);
        assertEquals(Arrays.asList("Long Road Home", "Slow River"), column(list(main), R.id.item_song_name));
        assertEquals("Late Radio Club", main.getSupportActionBar().getTitle());
    }

    /** Binds the rows again at once, as a fast scroll does, before any answer arrives. */
    private static void rebind(RecyclerView list) {
        // notifyDataSetChanged marks every row for binding. scrollBy(0, 0) makes the RecyclerView
        // lay out and bind now instead of on a later frame, so a count request is sent before any
        // answer arrives.
        list.getAdapter().notifyDataSetChanged();
        list.scrollBy(0, 0);
    }

    @Test
    public void reboundOwnerRowShowsOnlyItsOwnCount() {
        MainDrawerActivity main = signIn();
        UserData unknownFriend = new UserData();
        unknownFriend.setUserId(999);
        GroupData unknownGroup = new GroupData();
        unknownGroup.setGroupId(999);

        // The same check runs for friends and for groups, which use separate adapters.
        for (int item : new int[]{R.id.nav_friends, R.id.nav_groups}) {
            navigate(main, item);
            waitFor(() -> list(main).getChildCount() == 2 && !column(list(main), R.id.owner_audio_count).contains(""));
            // The first row is asked for its count again, then shows an owner whose count fails.
            rebind(list(main));
            // Replacing row 0's owner and binding again leaves two count requests for that row:
            // one for the first owner and one for id 999, which gets an error answer.
            if (item == R.id.nav_friends) {
                ((FriendsListRecyclerViewAdapter) list(main).getAdapter()).list.set(0, unknownFriend);
            } else {
                ((GroupsListRecyclerViewAdapter) list(main).getAdapter()).list.set(0, unknownGroup);
            }
            rebind(list(main));
            // Both answers for row 0 are given time to arrive.
            waitForAnswers(1000);

            // An empty cell means the first owner's late success was not shown on a row that now
            // shows the second owner, and the error wrote nothing.
            assertEquals("", column(list(main), R.id.owner_audio_count).get(0));
        }
    }

    @Test
    public void privacyPolicyOpensInBrowser() {
        MainDrawerActivity main = signIn();
        navigate(main, R.id.nav_privacy);

        // The browser intent is started during the menu action, so no wait is needed.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://app.example/privacypolicy.htm", intent.getDataString());
        // The custom tabs session extra shows the page opens as a Custom Tab, not as a plain
        // browser view.
        assertTrue(intent.hasExtra("android.support.customtabs.extra.SESSION"));
    }
}
