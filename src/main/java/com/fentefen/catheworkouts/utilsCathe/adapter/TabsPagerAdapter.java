/*
 * Supplies the eight pages of a swipeable tab pager, building a new fragment each time the pager
 * asks for a page. Some pages are also stored in the public fragments table under fixed name keys,
 * so other code can reach the live instance. destroyItem removes those keys when the pager gets
 * rid of a page. FragmentStatePagerAdapter calls getItem only when a page has no live fragment, so
 * an entry is replaced each time its page is rebuilt.
 */
package com.fentefen.catheworkouts.utilsCathe.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fentefen.catheworkouts.Fragments.FavoriteFragment;
import com.fentefen.catheworkouts.Fragments.RotationsFragment;
import com.fentefen.catheworkouts.Fragments.SeriesWorkoutFragment;
import com.fentefen.catheworkouts.Fragments.SettingsFragments;
import com.fentefen.catheworkouts.Fragments.SharedWorkoutFragment;
import com.fentefen.catheworkouts.Fragments.TypeWorkoutFragment;

import java.util.Hashtable;

/**
 * This class extends FragmentStatePagerAdapter that needed to
 * show swipe fragment support of series workout, favorite, shared
 * workout, settings, type of workout and rotations fragments.
 */

public class TabsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Only positions 0, 2, 3 and 5 add entries. Hashtable is synchronized and rejects null keys
     * and values.
     */
    public Hashtable<String, Fragment> fragments = new Hashtable<>();

    //Standard Constructor
    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    //Return the Fragment associated with a specified position.
    @Override
    public Fragment getItem(int index) {
        Log.i("Cathe", "Index " + index);
        Fragment fragment = null;
        // Positions 0 and 1 each build a separate SeriesWorkoutFragment, and only the one at
        // position 0 is registered.
        switch (index) {
            case 0:
                /*
                 * SeriesFragment to show series information by default
                 * on first position
                 * */
                Log.i("Cathe", "Series fragment called to load");
                SeriesWorkoutFragment seriesWorkoutFragment = new SeriesWorkoutFragment();
                fragments.put("SeriesWorkoutFragment", seriesWorkoutFragment);
                fragment = seriesWorkoutFragment;
                break;

            case 1:
                Log.i("Cathe", "Series fragment called to load");
                fragment = new SeriesWorkoutFragment();
                break;

            case 2:
                Log.i("Cathe", "favorite fragment called to load");
                FavoriteFragment favoriteFragment = new FavoriteFragment();
                fragments.put("FavoriteFragment", favoriteFragment);
                fragment = favoriteFragment;
                break;

            case 3:
                Log.i("Cathe", "shared fragment called to load");
                SharedWorkoutFragment sharedWorkoutFragment = new SharedWorkoutFragment();
                fragments.put("SharedWorkoutFragment", sharedWorkoutFragment);
                fragment = sharedWorkoutFragment;
                break;

            case 4:
                Log.i("Cathe", "settings fragment called to load");
                fragment = new SettingsFragments();
                break;

            case 5:
                Log.i("Cathe", "type fragment called to load");
                TypeWorkoutFragment typeFragment = new TypeWorkoutFragment();
                fragments.put("TypeWorkoutFragment", typeFragment);
                fragment = typeFragment;
                break;

            case 6:

                Log.i("Cathe", "rotations fragment called to load");
                // Position 6 uses the default constructor. Position 7 goes through newInstance
                // with SERIESES_WITH_ROTATIONS, an id of -1 and a null title.
                fragment = new RotationsFragment();
                break;

            case 7:

                Log.i("Cathe", "series rotations fragment called to load");
                fragment = RotationsFragment.newInstance(RotationsFragment.TYPE.SERIESES_WITH_ROTATIONS, -1, null);
                break;

        }
        // Logs how many fragments are registered at this moment.
        Log.d("Cathe", " " + fragments.size());
        // An index outside 0 to 7 returns null, and getCount keeps the pager within that range.
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The base class removes the fragment and saves its state, so the next getItem for this
        // position can get that state back.
        super.destroyItem(container, position, object);
        // Only positions 0 to 3 and 5 are handled, because the other pages are never stored.
        // Destroying position 1 also removes the key that position 0 registered, even while page 0
        // is still alive.
        switch (position) {
            case 0:
                fragments.remove("SeriesWorkoutFragment");
                break;

            case 1:
                fragments.remove("SeriesWorkoutFragment");
                break;

            case 2:
                fragments.remove("FavoriteFragment");
                break;

            case 3:
                fragments.remove("SharedWorkoutFragment");
                break;

            case 5:
                fragments.remove("TypeWorkoutFragment");
                break;
        }
    }

    @Override
    public int getCount() {
        // This count must match the cases in getItem, or the pager will receive a null fragment.
        return 8;
    }
}
