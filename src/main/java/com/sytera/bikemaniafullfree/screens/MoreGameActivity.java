/*
 * Shows the titles from the more_games string array as a plain list and, when a row is tapped,
 * opens the store page of the package at the same position in GAMES; the two arrays are matched by
 * index only.
 */
package com.sytera.bikemaniafullfree.screens;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sytera.bikemaniafullfree.R;
import com.sytera.games.MoreGames;

/**
 * The maker's other games; choosing one opens its store page.
 */
public class MoreGameActivity extends ListActivity {

    /**
     * Row order must match the more_games string array, since the tapped position picks the
     * package; e.g. a tap on the second row opens the second package.
     */
    private static final String[] GAMES = {"com.sytera.rage", "com.sytera.toptruckfree"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.more_games)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        MoreGames.openStore(this, GAMES[position]);
    }
}
