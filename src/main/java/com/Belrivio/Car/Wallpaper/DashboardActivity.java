/*
 * An abstract base screen that subclasses configure through shouldHideActionBar and shouldShowAd.
 * onCreate either hides the action bar or, when it is shown, loads classIndex from IndexStore
 * once. It attaches an AdBanner to the contentAdLayout view when asked to, and always calls
 * AdBanner.onScreenCreated. The options menu adds a share item that starts the intent built by
 * DeviceSupport. Other items go first to IndexStore.handleOptionsItem and then to the superclass.
 */
package com.Belrivio.Car.Wallpaper;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends AndromoRecyclerActivity
{
    /**
     * -1 means the index has not been loaded yet.
     */
    int classIndex = -1;
    private ImageView backgroundImage;

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (this.shouldHideActionBar())
        {
            ActionBar actionBar = this.getSupportActionBar();

            if (actionBar != null)
            {
                actionBar.hide();
            }
        }
        else if (this.classIndex == -1)
        {
            // The index is only fetched when the action bar stays visible and has not already been
            // set.
            this.classIndex = IndexStore.getIndex(this);
        }

        if (this.shouldShowAd())
        {
            AdBanner.attach(this, this.findViewById(R.id.contentAdLayout));
        }

        AdBanner.onScreenCreated();
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = this.getMenuInflater();

        if (inflater != null)
        {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after the inflated menu, so it is shown even if
        // inflation was skipped.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

        if (shareItem != null)
        {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy()
    {
        super.onDestroy();

        if (this.backgroundImage != null)
        {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() != R.id.share)
        {
            // IndexStore gets the first chance at the item; the superclass handles it only if
            // IndexStore returns false.
            return IndexStore.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
        else
        {
            this.startActivity(DeviceSupport.createShareIntent(this));
            return true;
        }
    }

    public void onPause()
    {
        super.onPause();
    }

    public void onResume()
    {
        super.onResume();
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onStop()
    {
        super.onStop();
    }

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAd();
}
