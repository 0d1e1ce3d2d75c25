/*
 * Runs the home screen. A row of icons and two toggle buttons move a ViewPager between its pages:
 * 0 and 5 for the series and type lists, 2 for favorites, 3 for shared, 4 for settings, and 6 and
 * 7 for the rotation views. A search icon opens a filter dialog, and the chosen criteria are
 * posted to a web service in an AsyncTask. The reply is turned into titled FavoriteWorkoutModel
 * sections and set as a new adapter on the RecyclerView of the current page's fragment, which is
 * looked up in TabsPagerAdapter's fragments map by simple class name. The last confirmed dialog
 * text and spinner positions live in four activity fields. They are restored when the dialog
 * reopens, reset on any page change or on the clear-search link, and decide whether that link is
 * shown after a search.
 */
package com.fentefen.catheworkouts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.fentefen.catheworkouts.Fragments.FavoriteFragment;
import com.fentefen.catheworkouts.Fragments.SeriesWorkoutFragment;
import com.fentefen.catheworkouts.Fragments.SharedWorkoutFragment;
import com.fentefen.catheworkouts.Fragments.TypeWorkoutFragment;
import com.fentefen.catheworkouts.utilsCathe.Constants;
import com.fentefen.catheworkouts.utilsCathe.adapter.FavoriteVerticalScrollView;
import com.fentefen.catheworkouts.utilsCathe.adapter.SharedVerticalScrollView;
import com.fentefen.catheworkouts.utilsCathe.adapter.TabsPagerAdapter;
import com.fentefen.catheworkouts.utilsCathe.exceptions.CatheServerAccessIdException;
import com.fentefen.catheworkouts.utilsCathe.exceptions.CatheWorkoutBlenderTimeOutException;
import com.fentefen.catheworkouts.utilsCathe.exceptions.CatheWorkoutsTimeOutException;
import com.fentefen.catheworkouts.utilsCathe.exceptions.DataUnavailableException;
import com.fentefen.catheworkouts.utilsCathe.models.Category;
import com.fentefen.catheworkouts.utilsCathe.models.FavoriteWorkoutModel;
import com.fentefen.catheworkouts.utilsCathe.models.SearchCriteria;
import com.fentefen.catheworkouts.utilsCathe.models.SearchResponse;
import com.fentefen.catheworkouts.utilsCathe.models.Series;
import com.fentefen.catheworkouts.utilsCathe.models.SharedSearchCriteria;
import com.fentefen.catheworkouts.utilsCathe.models.VideoLengthSearch;
import com.fentefen.catheworkouts.utilsCathe.pojo.PostDataDTO;
import com.fentefen.catheworkouts.utilsCathe.services.ErrorResponse;
import com.fentefen.catheworkouts.utilsCathe.services.WebServiceUrls;
import com.fentefen.catheworkouts.utilsCathe.services.WebServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view gets its own anonymous listener in onCreate, and the other methods assume the view
 * fields set there are non-null.
 */
public class HomeScreenActivity extends CatheBaseActivity implements View.OnClickListener {

    ViewPager viewPager;
    TextView title;
    TabsPagerAdapter pagerAdapter;
    Button viewBySeries, viewByType;
    AlertDialog.Builder searchDialogBuilder;
    /**
     * Rebuilt by createSearchDialog on every search click, so this field and the spinner and
     * edit-text fields always point at the views of the most recently built dialog.
     */
    AlertDialog searchDialog;
    /**
     * In the shared-workout dialog, series_spinner is refilled with sort options and type_spinner
     * is hidden, so the same fields carry different meanings depending on which dialog built them.
     */
    Spinner series_spinner, type_spinner, length_spinner;
    EditText search_editText;
    ImageView favorites, catheWorkouts, sharedWorkouts, settings, search, refresh, rotations;
    LinearLayout linearLayout;
    LinearLayout rotationsTitle;
    TextView monthlyRotations;
    TextView workoutRotations;
    /**
     * Both fields point at the app's private preferences file. It holds "page", the last pager
     * index, and "userID", which the search requests read.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Shown after a search whose remembered filters are not all at their defaults. Clicking it
     * resets the filters and reloads the current page without them.
     */
    TextView clearSearch;

    /**
     * These four fields hold the state of the last confirmed search. Position 0 of each spinner,
     * together with empty text, counts as no active filter. In the shared dialog,
     * mSearchSeriesSpinnerPos holds the sort spinner's position instead of a series.
     */
    private int mSearchLengthSpinnerPos;
    private int mSearchSeriesSpinnerPos;
    private int mSearchTypeSpinnerPos;
    private String mSearchText;

    /**
     * These lists fill the main dialog's spinners. GetCategoriesAsynctask sets them, with a
     * placeholder at index 0 whose id is empty. While they are null or empty, a search click
     * fetches them before any dialog is shown.
     */
    ArrayList<Series> series;
    ArrayList<Category> categories;

    /**
     * These are the sort keys sent as sortBy in a shared-workout search, indexed by searchShared's
     * sortPos.
     */
    public static final String[] sortStrings = {
            "NEWEST_FIRST",
            "OLDEST_FIRST",
            "A_Z",
            "Z_A"
    };

    /**
     * Serialises SearchCriteria and SharedSearchCriteria into the JSON post bodies sent by both
     * search tasks.
     */
    Gson gson = new Gson();

    /**
     * Looks up every view, attaches the tab, toggle, rotation, clear and search listeners, records
     * page 0 in preferences, and installs the pager adapter and its page listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        // Any exception here is printed and swallowed. A failing step therefore leaves every later
        // listener unattached while the activity keeps running.
        try {
            viewBySeries = findViewById(R.id.viewBySeries);
            viewByType = findViewById(R.id.viewByType);
            catheWorkouts = findViewById(R.id.catheworkout);
            favorites = findViewById(R.id.favorite);
            sharedWorkouts = findViewById(R.id.share);
            settings = findViewById(R.id.settings);
            search = findViewById(R.id.search);
            viewPager = findViewById(R.id.pager);
            linearLayout = findViewById(R.id.linearLayout);
            title = findViewById(R.id.title);
            clearSearch = findViewById(R.id.clear_search);
            rotations = findViewById(R.id.rotations);
            rotationsTitle = findViewById(R.id.rotations_layout);
            monthlyRotations = findViewById(R.id.monthly_rotations);
            workoutRotations = findViewById(R.id.workout_rotations);
            // Resets the remembered filters and asks the current page's fragment to reload its
            // unfiltered videos. Pages other than 0, 2, 3 and 5 only hide the link. Series and
            // shared fragments use reFreshVideos, while favorite and type fragments use
            // refreshVideos.
            clearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSearch.setVisibility(View.GONE);
                    HomeScreenActivity.this.mSearchLengthSpinnerPos = 0;
                    HomeScreenActivity.this.mSearchSeriesSpinnerPos = 0;
                    HomeScreenActivity.this.mSearchText = "";
                    HomeScreenActivity.this.mSearchTypeSpinnerPos = 0;
                    int item = viewPager.getCurrentItem();
                    TabsPagerAdapter adapter = (TabsPagerAdapter) viewPager.getAdapter();
                    switch (item) {
                        case 0: {
                            SeriesWorkoutFragment fragment = (SeriesWorkoutFragment) adapter.fragments.get(SeriesWorkoutFragment.class.getSimpleName());
                            fragment.reFreshVideos();
                        }
                        break;
                        case 2: {
                            FavoriteFragment fragment = (FavoriteFragment) adapter.fragments.get(FavoriteFragment.class.getSimpleName());
                            fragment.refreshVideos();
                        }
                        break;
                        case 5: {
                            TypeWorkoutFragment fragment = (TypeWorkoutFragment) adapter.fragments.get(TypeWorkoutFragment.class.getSimpleName());
                            fragment.refreshVideos();
                        }
                        break;
                        case 3: {
                            SharedWorkoutFragment fragment = (SharedWorkoutFragment) adapter.fragments.get(SharedWorkoutFragment.class.getSimpleName());
                            fragment.reFreshVideos();
                        }
                        break;
                        default:
                            break;
                    }
                }
            });
            // Page 0 is stored at start-up, and onPause later overwrites it with whatever page is
            // current.
            sharedPreferences = getSharedPreferences("Cathe", MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putInt("page", 0);
            editor.commit();
            // The workouts icon starts highlighted to match the pager's initial page 0.
            catheWorkouts.setImageResource(R.drawable.ic_cathe_workout_orange_24dp);
            // Highlights the workouts icon, greys the other four, returns to page 0, and shows the
            // series/type toggle and search again with the series button styled as selected.
            catheWorkouts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == catheWorkouts) {
                        catheWorkouts.setImageResource(R.drawable.ic_cathe_workout_orange_24dp);
                        favorites.setImageResource(R.drawable.ic_favorite_black_48px);
                        settings.setImageResource(R.drawable.ic_settings_black_48px);
                        sharedWorkouts.setImageResource(R.drawable.ic_screen_share_black_48px);
                        rotations.setImageResource(R.drawable.tabrotationsgrey);
                        viewPager.setCurrentItem(0);
                        viewBySeries.setVisibility(View.VISIBLE);
                        viewByType.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.VISIBLE);
                        search.setVisibility(View.VISIBLE);
                        title.setVisibility(View.GONE);
                        rotationsTitle.setVisibility(View.GONE);
                        //----------Category Buttons--------------
                        viewBySeries.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.box_border_viewbycategory, null));
                        viewBySeries.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        viewByType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.box_border_viewbyseries, null));
                        viewByType.setTextColor(ResourcesCompat.getColor(getResources(), R.color.lightOrange, null));
                    }
                }
            });
            // Series and type are two separate pager pages, 0 and 5, not filters. Each button
            // moves to its page and swaps which of the pair gets the filled background and white
            // text.
            viewBySeries.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(0);
                    title.setVisibility(View.GONE);
                    //----------Category Buttons--------------
                    viewBySeries.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.box_border_viewbycategory, null));
                    viewBySeries.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                    viewByType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.box_border_viewbyseries, null));
                    viewByType.setTextColor(ResourcesCompat.getColor(getResources(), R.color.lightOrange, null));
                }
            });
            // Moves to page 5, where the search dialog sends page "type" and SearchAsyncTask
            // renders into TypeWorkoutFragment.
            viewByType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(5);
                    title.setVisibility(View.GONE);
                    //----------Category Buttons--------------
                    viewByType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.box_border_viewbycategory, null));
                    viewByType.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                    viewBySeries.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.box_border_viewbyseries, null));
                    viewBySeries.setTextColor(ResourcesCompat.getColor(getResources(), R.color.lightOrange, null));
                }
            });
            // Moves to page 2. The toggle row is made INVISIBLE rather than GONE, so it keeps its
            // space and the layout below does not shift between the workouts and favorites tabs.
            favorites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == favorites) {
                        favorites.setImageResource(R.drawable.ic_favorite_orange_48px);
                        catheWorkouts.setImageResource(R.drawable.ic_cathe_workout_24dp);
                        settings.setImageResource(R.drawable.ic_settings_black_48px);
                        sharedWorkouts.setImageResource(R.drawable.ic_screen_share_black_48px);
                        rotations.setImageResource(R.drawable.tabrotationsgrey);
                        viewPager.setCurrentItem(2);
                        viewBySeries.setVisibility(View.INVISIBLE);
                        viewByType.setVisibility(View.INVISIBLE);
                        linearLayout.setVisibility(View.INVISIBLE);
                        search.setVisibility(View.VISIBLE);
                        title.setVisibility(View.GONE);
                        rotationsTitle.setVisibility(View.GONE);
                    }
                }
            });
            // Moves to page 3, whose search icon opens the shared dialog with length and sort
            // options only.
            sharedWorkouts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == sharedWorkouts) {
                        sharedWorkouts.setImageResource(R.drawable.ic_screen_share_orange_48px);
                        settings.setImageResource(R.drawable.ic_settings_black_48px);
                        favorites.setImageResource(R.drawable.ic_favorite_black_48px);
                        catheWorkouts.setImageResource(R.drawable.ic_cathe_workout_24dp);
                        rotations.setImageResource(R.drawable.tabrotationsgrey);
                        viewPager.setCurrentItem(3);
                        viewBySeries.setVisibility(View.INVISIBLE);
                        viewByType.setVisibility(View.INVISIBLE);
                        linearLayout.setVisibility(View.INVISIBLE);
                        search.setVisibility(View.VISIBLE);
                        title.setVisibility(View.GONE);
                        rotationsTitle.setVisibility(View.GONE);
                    }
                }
            });
            // Moves to page 4. The toggle row and search icon are removed with GONE and the title
            // is shown, since the search handler does nothing on this page.
            settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == settings) {
                        search.setVisibility(View.INVISIBLE);
                        settings.setImageResource(R.drawable.ic_settings_orange_48px);
                        sharedWorkouts.setImageResource(R.drawable.ic_screen_share_black_48px);
                        favorites.setImageResource(R.drawable.ic_favorite_black_48px);
                        catheWorkouts.setImageResource(R.drawable.ic_cathe_workout_24dp);
                        rotations.setImageResource(R.drawable.tabrotationsgrey);
                        viewPager.setCurrentItem(4);
                        viewBySeries.setVisibility(View.GONE);
                        viewByType.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        search.setVisibility(View.GONE);
                        title.setVisibility(View.VISIBLE);
                        rotationsTitle.setVisibility(View.GONE);
                    }
                }
            });
            // Moves to page 6 and shows the rotations header in place of the title and search
            // icon. The series/type buttons are restyled to the series-selected state, so they
            // look right when the workouts tab is reopened.
            rotations.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rotations.setImageResource(R.drawable.tabrotationsorange);
                    settings.setImageResource(R.drawable.ic_settings_black_48px);
                    sharedWorkouts.setImageResource(R.drawable.ic_screen_share_black_48px);
                    favorites.setImageResource(R.drawable.ic_favorite_black_48px);
                    catheWorkouts.setImageResource(R.drawable.ic_cathe_workout_24dp);
                    viewPager.setCurrentItem(6);
                    linearLayout.setVisibility(View.GONE);
                    search.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    rotationsTitle.setVisibility(View.VISIBLE);
                    //----------Category Buttons--------------
                    viewBySeries.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.box_border_viewbycategory, null));
                    viewBySeries.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                    viewByType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.box_border_viewbyseries, null));
                    viewByType.setTextColor(ResourcesCompat.getColor(getResources(), R.color.lightOrange, null));
                }
            });
            // Pages 6 and 7 are the two rotation views. This pair of buttons uses the same
            // selected and unselected styling as the series/type toggle.
            monthlyRotations.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(6);
                    monthlyRotations.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.box_border_viewbycategory, null));
                    monthlyRotations.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                    workoutRotations.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.box_border_viewbyseries, null));
                    workoutRotations.setTextColor(ResourcesCompat.getColor(getResources(), R.color.lightOrange, null));
                }
            });
            workoutRotations.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(7);
                    workoutRotations.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.box_border_viewbycategory, null));
                    workoutRotations.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                    monthlyRotations.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.box_border_viewbyseries, null));
                    monthlyRotations.setTextColor(ResourcesCompat.getColor(getResources(), R.color.lightOrange, null));
                }
            });
            // Picks the dialog by current page. Pages 0, 1, 2 and 5 use the series/type/length
            // dialog, and page 3 uses the shared dialog. Page 4 and any other page do nothing.
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentItem = viewPager.getCurrentItem();
                    switch (currentItem) {
                        case 0:
                        case 1:
                        case 2:
                        case 5: {
                            // Null is checked before size so that the first click, before any
                            // fetch, does not fail. An empty list left by an earlier fetch also
                            // triggers a new fetch. When a fetch is needed, GetCategoriesAsynctask
                            // opens the dialog itself once the data arrives.
                            if (series == null || categories == null || series.size() == 0 || categories.size() == 0) {
                                new GetCategoriesAsynctask().execute();
                            } else {
                                showSearchDialog();
                            }
                        }
                        break;
                        case 3: {
                            showSharedWorkoutSearchDialog();
                        }
                        break;
                        case 4:
                        default:
                            break;

                    }

                }
            });
            pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
            viewPager.setCurrentItem(0);
            viewPager.setAdapter(pagerAdapter);
            // A page change, whether by swipe or by an icon calling setCurrentItem, resets the
            // remembered filters and hides the clear link. A dialog opened on the new page
            // therefore starts from defaults instead of positions chosen on another page.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Log.d("Cathe", "onPageSelected: " + position);
                    HomeScreenActivity.this.mSearchLengthSpinnerPos = 0;
                    HomeScreenActivity.this.mSearchSeriesSpinnerPos = 0;
                    HomeScreenActivity.this.mSearchTypeSpinnerPos = 0;
                    HomeScreenActivity.this.mSearchText = "";
                    clearSearch.setVisibility(View.GONE);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the current page index under "page". The try also covers the case where onCreate
     * failed before editor or viewPager was assigned, which would otherwise throw here.
     */
    @Override
    public void onPause() {
        try {
            super.onPause();
            editor.putInt("page", viewPager.getCurrentItem());
            editor.commit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Inflates a fresh layout on each call and rebinds the spinner and edit-text fields to it, so
     * callers must attach adapters after calling this. The buttons get null listeners here.
     * Callers replace the click behaviour after show() in an OnShowListener, so that Ok can run
     * the search before dismissing.
     */
    private void createSearchDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.searchdialog, null);
        series_spinner = dialogView.findViewById(R.id.series_spinner);
        type_spinner = dialogView.findViewById(R.id.type_spinner);
        length_spinner = dialogView.findViewById(R.id.length_spinner);
        search_editText = dialogView.findViewById(R.id.search_edittext);
        searchDialog = new AlertDialog.Builder(HomeScreenActivity.this).setView(dialogView)
                .setPositiveButton("Ok", null)
                .setNegativeButton("Cancel", null)
                .create();
    }

    /**
     * Builds the main dialog, registers the restore-and-wire step to run when it appears, and
     * fills the spinners from series, categories and Constants.videominssearch before showing it.
     * series and categories must be non-null by then.
     */
    public void showSearchDialog() {
        createSearchDialog();
        // The dialog's buttons exist only once it is shown, so they are fetched and rewired here
        // instead of in createSearchDialog.
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button okButton = searchDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button cancelButton = searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (!TextUtils.isEmpty(HomeScreenActivity.this.mSearchText)) {
                    search_editText.setText(HomeScreenActivity.this.mSearchText);

                }
                // Positions are restored only when both lists are non-empty, and each only if it
                // is in range for its spinner. For example, a stored series position of 7 with 5
                // entries leaves that spinner at position 0.
                if (series.size() > 0 && categories.size() > 0) {
                    if (series_spinner.getCount() > HomeScreenActivity.this.mSearchSeriesSpinnerPos) {
                        series_spinner.setSelection(HomeScreenActivity.this.mSearchSeriesSpinnerPos);
                    }
                    if (type_spinner.getCount() > HomeScreenActivity.this.mSearchTypeSpinnerPos) {
                        type_spinner.setSelection(HomeScreenActivity.this.mSearchTypeSpinnerPos);
                    }
                    if (length_spinner.getCount() > HomeScreenActivity.this.mSearchLengthSpinnerPos) {
                        length_spinner.setSelection(HomeScreenActivity.this.mSearchLengthSpinnerPos);
                    }
                }

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pages 0, 1, 2, 3 and 5 send a search. page is "series" on 0 and 1,
                        // "type" on 5, and empty on 2 and 3. Page 4 sends nothing but still
                        // records the dialog values below.
                        int currentItem = viewPager.getCurrentItem();
                        switch (currentItem) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 5: {
                                String page = "";
                                if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1) {
                                    page = "series";
                                } else if (viewPager.getCurrentItem() == 5) {
                                    page = "type";
                                }

                                String search_string = search_editText.getText().toString();
                                // Index 0 of the series and type spinners is the placeholder whose
                                // id is empty, so picking it sends an empty series or type value.
                                Series selectedSeries = (Series) series_spinner.getSelectedItem();
                                Category category = (Category) type_spinner.getSelectedItem();
                                VideoLengthSearch videoLengthSearch = (VideoLengthSearch) length_spinner.getSelectedItem();
                                // search also records the current pager index in the criteria.
                                // SearchAsyncTask later reads that index to choose the endpoint.
                                SearchCriteria searchCriteria = HomeScreenActivity.this.search(page, selectedSeries.series_id, category.type_id, search_string, videoLengthSearch.min, videoLengthSearch.max);
                                new SearchAsyncTask().execute(searchCriteria);

                            }
                            break;
                            case 4: {
                            }

                            break;

                        }
                        // The values are remembered after the task is started but before this
                        // handler returns. SearchAsyncTask's onPostExecute runs later on the same
                        // thread, so it reads the values of this search when deciding on the clear
                        // link.
                        HomeScreenActivity.this.mSearchText = search_editText.getText().toString();
                        HomeScreenActivity.this.mSearchSeriesSpinnerPos = series_spinner.getSelectedItemPosition();
                        HomeScreenActivity.this.mSearchTypeSpinnerPos = type_spinner.getSelectedItemPosition();
                        HomeScreenActivity.this.mSearchLengthSpinnerPos = length_spinner.getSelectedItemPosition();
                        dialog.dismiss();
                    }


                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            }
        });

        // Adapters are attached before show() so that the OnShowListener can select stored
        // positions. Any failure here is printed and the dialog is shown anyway.
        try {
            ArrayAdapter<Series> seriesArrayAdapter = new ArrayAdapter<Series>(HomeScreenActivity.this, android.R.layout.simple_list_item_1, series);
            seriesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            seriesArrayAdapter.notifyDataSetChanged();
            ArrayAdapter<Category> categoryArrayAdapter = new ArrayAdapter<Category>(HomeScreenActivity.this, android.R.layout.simple_list_item_1, categories);
            categoryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categoryArrayAdapter.notifyDataSetChanged();
            series_spinner.setAdapter(seriesArrayAdapter);
            type_spinner.setAdapter(categoryArrayAdapter);
            ArrayAdapter<VideoLengthSearch> videosearchArrayAdapter = new ArrayAdapter<VideoLengthSearch>(HomeScreenActivity.this, android.R.layout.simple_list_item_1, Constants.videominssearch);
            videosearchArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            length_spinner.setAdapter(videosearchArrayAdapter);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        searchDialog.show();
    }

    /**
     * Reuses the search layout for the shared page. The length spinner keeps its role,
     * series_spinner is refilled with sort labels from a string array, and the type spinner and
     * text field are hidden. It needs neither series nor categories, so no fetch comes first.
     */
    private void showSharedWorkoutSearchDialog() {
        createSearchDialog();
        ArrayAdapter<VideoLengthSearch> videoLengthSearchArrayAdapter = new ArrayAdapter<VideoLengthSearch>(this, android.R.layout.simple_list_item_1, Constants.videominssearch);
        videoLengthSearchArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        length_spinner.setAdapter(videoLengthSearchArrayAdapter);
        ArrayAdapter<CharSequence> sortAdapter = ArrayAdapter
                .createFromResource(this, R.array.sort_type_array_sharedworkout,
                        android.R.layout.simple_list_item_1);
        sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        series_spinner.setAdapter(sortAdapter);
        type_spinner.setVisibility(View.GONE);
        search_editText.setVisibility(View.GONE);
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button okButton = searchDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button cancelButton = searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                // As in the main dialog, a stored position is applied only if it is below the
                // spinner's item count.
                if (HomeScreenActivity.this.mSearchLengthSpinnerPos < length_spinner.getCount()) {
                    length_spinner.setSelection(HomeScreenActivity.this.mSearchLengthSpinnerPos);
                }
                if (HomeScreenActivity.this.mSearchSeriesSpinnerPos < series_spinner.getCount()) {
                    series_spinner.setSelection(HomeScreenActivity.this.mSearchSeriesSpinnerPos);
                }
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final VideoLengthSearch videoLengthSearch = (VideoLengthSearch) length_spinner.getSelectedItem();
                        // Sort spinner positions map to sortStrings indices by dropping one above
                        // 0. Position 0 and position 1 both give 0 (NEWEST_FIRST), position 2
                        // gives 1 (OLDEST_FIRST), and position 4 gives 3 (Z_A).
                        int sortPos = series_spinner.getSelectedItemPosition();
                        if (sortPos > 0) {
                            sortPos = sortPos - 1;
                        }
                        // The length bounds come straight from the selected VideoLengthSearch
                        // entry's min and max strings.
                        SharedSearchCriteria criteria = searchShared(videoLengthSearch.min, videoLengthSearch.max, sortPos);

                        // The raw spinner positions travel with the task and are stored into the
                        // remembered fields only in its onPostExecute. The main dialog instead
                        // stores them at click time.
                        new SharedSearchAsyncTask(length_spinner.getSelectedItemPosition(), series_spinner.getSelectedItemPosition()).execute(criteria);
                        // The dialog is dismissed at once, and the reply later replaces the shared
                        // page's list.
                        searchDialog.dismiss();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchDialog.dismiss();
                    }
                });

            }
        });

        searchDialog.show();
    }

    @Override
    public void onClick(View view) {
        int id;
        try {
            id = view.getId();

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * Fetches series and categories for the search dialog and opens it when done. An empty result,
     * from any caught exception, or one that does not parse shows nothing.
     */
    public class GetCategoriesAsynctask extends AsyncTask<Void, Void, String> {
        public GetCategoriesAsynctask() {
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                return WebServices.getCatogries(HomeScreenActivity.this);

            } catch (CatheServerAccessIdException e) {
                e.printStackTrace();

            } catch (CatheWorkoutBlenderTimeOutException e) {
                e.printStackTrace();
            } catch (DataUnavailableException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!result.isEmpty()) {
                Gson gson = new Gson();
                Type listSeriesType = new TypeToken<ArrayList<Series>>() {
                }.getType();
                Type listCategories = new TypeToken<ArrayList<Category>>() {
                }.getType();
                try {
                    // The reply is expected to be an object with "series" and "categories" fields.
                    // getString returns each field's JSON text, which Gson parses into the typed
                    // lists through the TypeTokens above.
                    JSONObject jsonObject = new JSONObject(result);
                    series = gson.fromJson(jsonObject.getString("series"), listSeriesType);
                    categories = gson.fromJson(jsonObject.getString("categories"), listCategories);
                    // A placeholder with an empty id is put at index 0 of each list. Spinner
                    // position 0 then means no series or type filter, matching the default
                    // remembered position of 0.
                    Series seriesPlaceholder = new Series();
                    seriesPlaceholder.workout_series_name = "Series";
                    seriesPlaceholder.series_id = "";
                    series.add(0, seriesPlaceholder);
                    Category category = new Category();
                    category.workout_type_name = "Type";
                    category.type_id = "";
                    categories.add(0, category);
                    // Shown only once both lists are read; a failed parse shows nothing, like an
                    // empty result.
                    showSearchDialog();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the shared-search request. sortPos must be a valid index into sortStrings or the
     * lookup throws. The search text is always empty, and userId comes from preferences, or an
     * empty string if none is stored.
     */
    private SharedSearchCriteria searchShared(String min, String max, int sortPos) {
        SharedPreferences sharedPreferences = HomeScreenActivity.this.getSharedPreferences("Cathe",
                Context.MODE_PRIVATE);
        SharedSearchCriteria criteria = new SharedSearchCriteria();
        // length is an inner class, so its instance is created through the criteria object that
        // will hold it.
        criteria.length = criteria.new length();
        criteria.sortBy = HomeScreenActivity.sortStrings[sortPos];
        criteria.length.min = min;
        criteria.length.max = max;
        criteria.search_string = "";
        criteria.userId = sharedPreferences.getString("userID", "");
        return criteria;
    }

    /**
     * Packs the dialog values into a SearchCriteria and tags it with the current pager index as a
     * string id. That id is fixed when Ok is pressed, even if the user changes page before the
     * task runs.
     */
    public SearchCriteria search(String page, String series, String type, String search_string, String min, String max) {
        SearchCriteria criteria = new SearchCriteria();
        // The length instance is created through a second SearchCriteria that is not kept, since
        // an inner-class instance only needs some enclosing object.
        SearchCriteria.length length = new SearchCriteria().new length();
        length.min = min;
        length.max = max;
        criteria.search_string = search_string;
        criteria.page = page;
        criteria.length = length;
        criteria.workout_series = series;
        criteria.workout_type = type;
        final int item = viewPager.getCurrentItem();
        criteria.id = String.valueOf(item);
        return criteria;
    }

    /**
     * Posts a SearchCriteria to an endpoint chosen by its id, then renders the JSON reply into the
     * fragment of whichever page is current when the reply arrives.
     */
    public class SearchAsyncTask extends AsyncTask<SearchCriteria, Void, String> {

        private ProgressDialog progressBar;

        @Override
        protected String doInBackground(SearchCriteria... params) {
            try {
                SharedPreferences pref = HomeScreenActivity.this.getSharedPreferences("Cathe", Context.MODE_PRIVATE);
                String userId = pref.getString("userID", "");
                String url = "";
                // Chooses the endpoint by page id: 0, 1 and 5 use Search_Series, 2 uses
                // Search_fav, and 3 uses Search_shared.
                int item = Integer.valueOf(params[0].id);
                switch (item) {
                    case 0:
                    case 1: {
                        url = WebServiceUrls.Search_Series;
                    }
                    break;
                    case 2: {
                        // These fields are set on the passed object before toJson, so the cleared
                        // page and the userId are part of the post body.
                        params[0].page = "";
                        params[0].userId = userId;
                        url = WebServiceUrls.Search_fav;

                    }
                    break;
                    case 3: {
                        params[0].page = "";
                        params[0].userId = userId;
                        url = WebServiceUrls.Search_shared;
                    }

                    break;
                    case 4: {

                    }

                    break;
                    case 5: {
                        url = WebServiceUrls.Search_Series;
                        break;
                    }
                    case 6: {

                    }
                    default:
                        break;
                }

                // Serialised after the switch, so any page and userId changes made above are
                // included.
                String postdata = gson.toJson(params[0]);
                try {
                    // Only the timeout and data-unavailable exceptions are caught here. Any other
                    // failure reaches the outer Throwable handler. In every failure case the task
                    // returns an empty string.
                    return WebServices.getSearchResults(HomeScreenActivity.this, url, postdata);
                } catch (CatheWorkoutsTimeOutException | DataUnavailableException e) {
                    e.printStackTrace();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("Cathe", result);
            try {
                if (!result.isEmpty()) {
                    // The page is read again here instead of taken from the request's id. If the
                    // user moved pages while waiting, the reply is rendered for the page now
                    // showing.
                    int item = viewPager.getCurrentItem();
                    TabsPagerAdapter adapter = (TabsPagerAdapter) viewPager.getAdapter();
                    ArrayList<FavoriteWorkoutModel> favoriteWorkoutModelArrayList = new ArrayList<>();
                    switch (item) {
                        case 0:
                            SeriesWorkoutFragment fragment = (SeriesWorkoutFragment) adapter.fragments.get(SeriesWorkoutFragment.class.getSimpleName());
                            // Pages 0 and 1 both render into SeriesWorkoutFragment, one section
                            // per entry of the reply's data array.
                            favoriteWorkoutModelArrayList = SeriesWorkoutFragmentSearchVideos(result);
                            if (fragment != null) {
                                FavoriteVerticalScrollView collectionViewAdapter = new FavoriteVerticalScrollView(fragment.getContext(), favoriteWorkoutModelArrayList);
                                fragment.catheWorkOutRecyclerView.setAdapter(collectionViewAdapter);
                                collectionViewAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 1: {
                            favoriteWorkoutModelArrayList = SeriesWorkoutFragmentSearchVideos(result);
                            SeriesWorkoutFragment seriesWorkoutFragment = (SeriesWorkoutFragment) adapter.fragments.get(SeriesWorkoutFragment.class.getSimpleName());
                            if (seriesWorkoutFragment != null) {
                                FavoriteVerticalScrollView collectionViewAdapter = new FavoriteVerticalScrollView(seriesWorkoutFragment.getContext(), favoriteWorkoutModelArrayList);
                                seriesWorkoutFragment.catheWorkOutRecyclerView.setAdapter(collectionViewAdapter);
                                collectionViewAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                        case 2: {
                            // Favorites replies carry data.videos and data.premixes, which become
                            // two titled sections. A JSON error keeps any section added before it.
                            // For example, a missing "premixes" leaves only the videos section.
                            FavoriteFragment favoriteFragment = (FavoriteFragment) adapter.fragments.get(FavoriteFragment.class.getSimpleName());
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                FavoriteWorkoutModel model1 = new FavoriteWorkoutModel();
                                model1.setTitle(" MY FAVORITE WORKOUTS");
                                model1.setFavoriteWorkoutDTOs(favoriteFragment.getCatheWorkOutDTOs(jsonObject.getJSONObject("data").getJSONArray("videos"), "Videos"));
                                favoriteWorkoutModelArrayList.add(model1);

                                FavoriteWorkoutModel model2 = new FavoriteWorkoutModel();
                                model2.setTitle("MY FAVORITE PREMIXES");
                                model2.setFavoriteWorkoutDTOs(favoriteFragment.getCatheWorkOutDTOs(jsonObject.getJSONObject("data").getJSONArray("premixes"), "premixes"));
                                favoriteWorkoutModelArrayList.add(model2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (favoriteFragment != null) {
                                FavoriteVerticalScrollView collectionViewAdapter = new FavoriteVerticalScrollView(favoriteFragment.getContext(), favoriteWorkoutModelArrayList);
                                favoriteFragment.catheWorkOutRecyclerView.setAdapter(collectionViewAdapter);
                                collectionViewAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                        case 3: {
                            // Shared replies need all three arrays "my", "favs-shared" and
                            // "imported" here. A missing one stops the later sections from being
                            // added, unlike SharedSearchAsyncTask, which checks each with has().
                            SharedWorkoutFragment sharedWorkoutFragment = (SharedWorkoutFragment) adapter.fragments.get(SharedWorkoutFragment.class.getSimpleName());
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                FavoriteWorkoutModel model = new FavoriteWorkoutModel();
                                model.setTitle("MY WORKOUT BLENDER WORKOUTS");
                                model.setFavoriteWorkoutDTOs(sharedWorkoutFragment.getCatheWorkOutDTOs(jsonObject.getJSONObject("data").getJSONArray("my"), "MY WORKOUT BLENDER WORKOUTS"));
                                favoriteWorkoutModelArrayList.add(model);

                                FavoriteWorkoutModel model1 = new FavoriteWorkoutModel();
                                model1.setTitle("FAVORITE WORKOUT BLENDER AND SHARED WORKOUTS");
                                model1.setFavoriteWorkoutDTOs(sharedWorkoutFragment.getCatheWorkOutDTOs(jsonObject.getJSONObject("data").getJSONArray("favs-shared"), "FAVORITE WORKOUT BLENDER AND SHARED WORKOUTS"));
                                favoriteWorkoutModelArrayList.add(model1);

                                FavoriteWorkoutModel model2 = new FavoriteWorkoutModel();
                                model2.setTitle("IMPORTED SHARED WORKOUTS");
                                model2.setFavoriteWorkoutDTOs(sharedWorkoutFragment.getCatheWorkOutDTOs(jsonObject.getJSONObject("data").getJSONArray("imported"), "IMPORTED SHARED WORKOUTS"));
                                favoriteWorkoutModelArrayList.add(model2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SharedVerticalScrollView collectionViewAdapter = new SharedVerticalScrollView(sharedWorkoutFragment.getContext(), favoriteWorkoutModelArrayList);
                            sharedWorkoutFragment.catheWorkOutRecyclerView.setAdapter(collectionViewAdapter);
                            collectionViewAdapter.notifyDataSetChanged();
                        }

                        break;
                        case 4: {


                        }


                        break;
                        case 5: {
                            // Type-page replies use the same per-type section parsing as the
                            // series pages.
                            TypeWorkoutFragment typeWorkoutFragment = (TypeWorkoutFragment) adapter.fragments.get(TypeWorkoutFragment.class.getSimpleName());
                            if (typeWorkoutFragment != null) {
                                favoriteWorkoutModelArrayList = HomeScreenActivity.this.SeriesWorkoutFragmentSearchVideos(result);
                                FavoriteVerticalScrollView collectionViewAdapter = new FavoriteVerticalScrollView(typeWorkoutFragment.getContext(), favoriteWorkoutModelArrayList);
                                typeWorkoutFragment.catheWorkOutRecyclerView.setAdapter(collectionViewAdapter);
                                collectionViewAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                        default:
                            break;
                    }

                } else {
                    ErrorResponse response = gson.fromJson(result, ErrorResponse.class);
                    if (response != null && response.error != null) {
                        Toast.makeText(HomeScreenActivity.this, response.error.message, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Clear-link visibility is recomputed from all four remembered fields, which the Ok
            // handler has already set for this search. For example, text "abs" with every spinner
            // at 0 still shows the link.
            if (HomeScreenActivity.this.mSearchLengthSpinnerPos == 0 && HomeScreenActivity.this.mSearchSeriesSpinnerPos == 0 && TextUtils.isEmpty(HomeScreenActivity.this.mSearchText) && HomeScreenActivity.this.mSearchTypeSpinnerPos == 0) {
                clearSearch.setVisibility(View.GONE);
            } else {
                clearSearch.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts a shared search to Search_shared and rebuilds the shared page's list from whichever of
     * the three result arrays the reply contains. It carries the dialog's spinner positions so
     * they can be stored once the reply arrives.
     */
    private class SharedSearchAsyncTask extends AsyncTask<SharedSearchCriteria, Void, String> {

        private int mLenPos;
        private int mSortPos;

        SharedSearchAsyncTask(int lenPos, int sortPos) {
            mLenPos = lenPos;
            mSortPos = sortPos;
        }

        @Override
        protected String doInBackground(SharedSearchCriteria... params) {
            // The criteria are sent as-is. This task does not change userId or any other field
            // before serialising.
            String postdata = gson.toJson(params[0]);
            String url = WebServiceUrls.Search_shared;
            try {
                // The two caught exceptions give an empty string, which onPostExecute then fails
                // to parse as JSON.
                return WebServices.getSearchResults(HomeScreenActivity.this, url, postdata);
            } catch (CatheWorkoutsTimeOutException | DataUnavailableException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Always targets the shared fragment, regardless of which page is current when the
            // reply arrives.
            SharedWorkoutFragment sharedWorkoutFragment = (SharedWorkoutFragment) ((TabsPagerAdapter) viewPager.getAdapter()).fragments.get(SharedWorkoutFragment.class.getSimpleName());
            ArrayList<FavoriteWorkoutModel> sharedWorkoutList = new ArrayList<>();
            // An empty or non-object reply throws JSONException here, so sharedWorkoutList stays
            // empty and the page is cleared to no sections.
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject data = jsonObject.getJSONObject("data");
                ArrayList<FavoriteWorkoutModel> favoriteWorkoutModelArrayList = new ArrayList<>();
                FavoriteWorkoutModel favoriteWorkoutModel = new FavoriteWorkoutModel();
                // Each array is optional. Only the arrays present in the reply become sections,
                // and they keep the fixed order "my", "favs-shared", "imported".
                if (data.has("my")) {
                    favoriteWorkoutModel.setTitle("MY WORKOUT BLENDER WORKOUTS");
                    favoriteWorkoutModel.setFavoriteWorkoutDTOs(sharedWorkoutFragment.getCatheWorkOutDTOs(data.getJSONArray("my"), "MY WORKOUT BLENDER WORKOUTS"));
                    favoriteWorkoutModelArrayList.add(favoriteWorkoutModel);

                }
                if (data.has("favs-shared")) {
                    favoriteWorkoutModel = new FavoriteWorkoutModel();
                    favoriteWorkoutModel.setTitle("FAVORITE WORKOUT BLENDER AND SHARED WORKOUTS");
                    favoriteWorkoutModel.setFavoriteWorkoutDTOs(sharedWorkoutFragment.getCatheWorkOutDTOs(data.getJSONArray("favs-shared"), "FAVORITE WORKOUT BLENDER AND SHARED WORKOUTS"));
                    favoriteWorkoutModelArrayList.add(favoriteWorkoutModel);

                }
                if (data.has("imported")) {
                    favoriteWorkoutModel = new FavoriteWorkoutModel();
                    favoriteWorkoutModel.setTitle("IMPORTED SHARED WORKOUTS");
                    favoriteWorkoutModel.setFavoriteWorkoutDTOs(sharedWorkoutFragment.getCatheWorkOutDTOs(data.getJSONArray("imported"), "IMPORTED SHARED WORKOUTS"));
                    favoriteWorkoutModelArrayList.add(favoriteWorkoutModel);

                }
                // Assigned only after all three checks succeed. A parse error partway therefore
                // shows an empty list rather than some of the sections.
                sharedWorkoutList = favoriteWorkoutModelArrayList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SharedVerticalScrollView sharedVerticalScrollViewAdapter = new SharedVerticalScrollView(sharedWorkoutFragment.getContext(), sharedWorkoutList);
            sharedWorkoutFragment.catheWorkOutRecyclerView.setAdapter(sharedVerticalScrollViewAdapter);
            sharedVerticalScrollViewAdapter.notifyDataSetChanged();
            // The positions are stored here, after the reply. The clear link then shows if either
            // the length or the sort position is not 0. Text and type are not part of this check.
            HomeScreenActivity.this.mSearchLengthSpinnerPos = mLenPos;
            HomeScreenActivity.this.mSearchSeriesSpinnerPos = mSortPos;
            if (HomeScreenActivity.this.mSearchLengthSpinnerPos == 0 && HomeScreenActivity.this.mSearchSeriesSpinnerPos == 0) {
                clearSearch.setVisibility(View.GONE);
            } else {
                clearSearch.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Parses a search reply with Gson into one section per entry of data, titled by type_name and
     * holding that entry's videos. It returns an empty list when data is missing. It returns null
     * if fromJson throws, because modelList is assigned only after parsing succeeds.
     */
    public ArrayList<FavoriteWorkoutModel> SeriesWorkoutFragmentSearchVideos(String result) {
        ArrayList<FavoriteWorkoutModel> modelList = null;
        try {
            SearchResponse searchResponse = new Gson().fromJson(result, SearchResponse.class);
            modelList = new ArrayList<>();
            if (searchResponse != null && searchResponse.data != null) {
                for (SearchResponse.SearchResponseArrayObject workoutObject : searchResponse.data) {
                    FavoriteWorkoutModel model = new FavoriteWorkoutModel();
                    model.setTitle(workoutObject.type_name);
                    model.setFavoriteWorkoutDTOs(workoutObject.videos);
                    modelList.add(model);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return modelList;
    }

    public class CatheWorkoutAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        public CatheWorkoutAsyncTask() {
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                PostDataDTO postDataDTO = new PostDataDTO();

            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

        }
    }


}
