/*
 * Lets the user pick diaries (Group rows) that the local database holds for the current user, and
 * hands the choice back through static lists on AppUtils. onCreate builds the views, wires the
 * clicks and starts a background load; a main-thread callback then creates the adapter, sets the
 * layout and re-marks diaries chosen earlier. Adapter callbacks toggle Group.setIsSelected, then
 * refresh the Done button, the search menu item and the select-all box from diaryList. The search
 * view filters through the adapter, and Done copies the selected ids and names into AppUtils
 * before finishing.
 */
package com.peltavio.selectDiaries;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.R;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

public class SelectDiariesActivity extends AppCompatActivity implements View.OnClickListener,SelectDiariesAdapter.SelectDiariesAdapterListener
{

    private Toolbar toolbar;
    private RecyclerView rvDiaryList;
    private ImageView btnSwitch;
    /**
     * True while the linear list is shown. It starts false, so the first setAdapter call produces
     * the list layout.
     */
    private boolean listViewSwitch = false;
    private SelectDiariesAdapter adapter;
    private List<Group> diaryList;
    /**
     * cbSelecteAll is a plain TextView acting as the select-all checkbox; its checked look comes
     * from setSelected and the custom_check_box drawable.
     */
    private TextView cbSelecteAll,tvDone;
    private MaterialSearchView searchView;
    private MenuItem searchMenuItem;
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_diaries);

        initViews();
        initActions();
        setData();

        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                searchView.hideKeyboard(searchView);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // adapter stays null until the background load posts back, so typing before then
                // filters nothing.
                if (adapter != null)
                adapter.filter(newText);

                // The select-all box is re-evaluated against the activity's diaryList after each
                // change, not against the adapter's filtered rows.
                if (checkIfAllAreSelected())
                {
                    cbSelecteAll.setSelected(true);
                }
                else
                {
                    cbSelecteAll.setSelected(false);
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_diary_menu, menu);
        // searchMenuItem is first assigned here; onClick and showHideDoneButton call setVisible on
        // it, so they rely on the menu already being created.
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView.setMenuItem(searchMenuItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setData()
    {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            // SRC_ATOP tints the default back arrow black while keeping its shape.
            upArrow.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
        // The progress dialog is shown before the thread starts and dismissed only in the
        // main-thread post after loading.
        showProgress();
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                diaryList = new ArrayList<>();
                // The database query runs off the main thread for SP.USER_ID() cast to int, then
                // website diaries are moved to the top.
                diaryList = showWebsiteDairyOnTop(AppUtils.databaseHandler.getDiaryLists((int) SP.USER_ID()));

                // A Handler on the main looper is used because the dialog and the RecyclerView
                // must be touched on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        /* Do the job of updating UI */
                        hideProgress();
                        adapter = new SelectDiariesAdapter(SelectDiariesActivity.this, diaryList, SelectDiariesActivity.this);
                        setAdapter(adapter);
                        // Runs after the adapter is attached so the restored selection sets flags
                        // on the same Group objects the adapter was given.
                        selectPreviouslySelectedDiaries();
                    }
                });
            }
        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    private void initActions()
    {
        btnSwitch.setOnClickListener(this);
        cbSelecteAll.setOnClickListener(this);
        tvDone.setOnClickListener(this);
    }

    private void initViews()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        rvDiaryList = (RecyclerView) findViewById(R.id.rvDiaryList);
        cbSelecteAll = (TextView) findViewById(R.id.cbSelecteAll);
        cbSelecteAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.custom_check_box, 0);
        tvDone=(TextView)findViewById(R.id.tvDone);

        btnSwitch = (ImageView) findViewById(R.id.btnSwitch);
        btnSwitch.setImageResource(R.drawable.ic_listview);

    }

    /**
     * Each call flips the layout. On load it shows a list with the grid icon; one btnSwitch click
     * then shows a two-column grid with the list icon, and so on.
     */
    private void setAdapter(SelectDiariesAdapter adapter)
    {
        LinearLayoutManager layoutManager = null;
        if (listViewSwitch)
        {
            listViewSwitch = false;
            btnSwitch.setImageResource(R.drawable.ic_listview);
           layoutManager = new GridLayoutManager(SelectDiariesActivity.this, 2);
        }
        else
        {
            listViewSwitch = true;
            btnSwitch.setImageResource(R.drawable.ic_gridview);
            layoutManager = new LinearLayoutManager(SelectDiariesActivity.this);
        }
        rvDiaryList.setLayoutManager(layoutManager);
        rvDiaryList.setItemAnimator(new DefaultItemAnimator());
        rvDiaryList.setAdapter(adapter);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnSwitch:
                setAdapter(adapter);
                break;

            // Select-all toggles the box, with Done shown and search hidden exactly when the box
            // ends up selected. This holds even for an empty list, since the visibility is set
            // before the loop.
            case R.id.cbSelecteAll:
                if (cbSelecteAll.isSelected())
                {
                    cbSelecteAll.setSelected(false);
                    tvDone.setVisibility(View.INVISIBLE);
                    searchMenuItem.setVisible(true);
                }
                else
                {
                    cbSelecteAll.setSelected(true);
                    tvDone.setVisibility(View.VISIBLE);
                    searchMenuItem.setVisible(false);
                }

                for (int i = 0; i < diaryList.size(); i++)
                {
                    if (cbSelecteAll.isSelected())
                    {
                        diaryList.get(i).setIsSelected(true);
                        checkIfAnyRowIsSelected();
                        tvDone.setVisibility(View.VISIBLE);
                        searchMenuItem.setVisible(false);
                    }
                    else
                    {
                        diaryList.get(i).setIsSelected(false);
                        tvDone.setVisibility(View.INVISIBLE);
                        searchMenuItem.setVisible(true);
                    }

                    // Diaries whose names contain "website" in any case are cleared after being
                    // set, so select-all never selects them even though the box shows selected.
                    if (diaryList.get(i).getGroupName().toLowerCase().contains("website"))
                    {
                        diaryList.get(i).setIsSelected(false);
                    }

                    // Inside the loop, the whole adapter is refreshed once per diary.
                    adapter.notifyDataSetChanged();
                }
                break;

            case R.id.tvDone:
                // Fresh lists replace any earlier choice. Ids are stored as strings, and both
                // lists stay index-aligned in display order, with website diaries first.
                AppUtils.selectedDiariesList = new ArrayList<>();
                AppUtils.selectedDiariesListNames=new ArrayList<>();

                for (int i = 0; i < diaryList.size(); i++)
                {
                    if (diaryList.get(i).getIsSelected())
                    {
                        AppUtils.selectedDiariesList.add(String.valueOf(diaryList.get(i).getGroupId()));
                        AppUtils.selectedDiariesListNames.add(diaryList.get(i).getGroupName());
                    }
                }
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open search and only leaves the screen when no search is open.
        if (searchView.isSearchOpen())
        {
            searchView.closeSearch();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onIconClick(int position)
    {
        // The icon tap always toggles the row, unlike onRowClicked.
        Group model = diaryList.get(position);
        if (model.getIsSelected()) {
            model.setIsSelected(false);
        } else {
            model.setIsSelected(true);
        }

        showHideDoneButton();
        markUnmarkCheckAllButton();
        adapter.notifyItemChanged(position);

    }

    /**
     * The Done button and the search menu item are shown alternately: Done appears only while at
     * least one diary is selected.
     */
    private void showHideDoneButton()
    {
        if (checkIfAnyRowIsSelected()){
            tvDone.setVisibility(View.VISIBLE);
            searchMenuItem.setVisible(false);
        }else {
            tvDone.setVisibility(View.INVISIBLE);
            searchMenuItem.setVisible(true);
        }

    }

    @Override
    public void onRowClicked(int position)
    {
        Group model = diaryList.get(position);
        // A plain tap toggles only while selection mode is active (some row already selected).
        // Otherwise it shows a toast with the name and id joined with no separator, e.g.
        // "Travel12".
        if (checkIfAnyRowIsSelected())
        {
            if (model.getIsSelected()) {
                model.setIsSelected(false);
            } else {
                model.setIsSelected(true);
            }

            showHideDoneButton();
            markUnmarkCheckAllButton();
            adapter.notifyItemChanged(position);
        }
        else
        {
            Toast.makeText(SelectDiariesActivity.this,model.getGroupName() + model.getGroupId(),Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onRowLongClicked(int position)
    {
        // A long press always toggles, which is how selection mode is entered from an empty
        // selection.
        Group model = diaryList.get(position);
        if (model.getIsSelected()) {
            model.setIsSelected(false);
        } else {
            model.setIsSelected(true);
        }

        showHideDoneButton();
        markUnmarkCheckAllButton();
        adapter.notifyItemChanged(position);
    }

    private void markUnmarkCheckAllButton()
    {
        if (checkIfAllAreSelected()){
         cbSelecteAll.setSelected(true);
        }else {
            cbSelecteAll.setSelected(false);
        }

    }

    /**
     * Returns on the first selected diary; an empty list gives false.
     */
    private boolean checkIfAnyRowIsSelected()
    {
        boolean isSelected = false;
        for (int i = 0; i < diaryList.size(); i++)
        {
            if (diaryList.get(i).getIsSelected())
            {
                isSelected = true;
                return isSelected;
            }
        }
        return isSelected;
    }

    /**
     * Returns false at the first unselected diary, so an empty list gives true.
     */
    private boolean checkIfAllAreSelected()
    {
        boolean isSelected = false;
        for (int i =0; i<diaryList.size();i++){
            if (!diaryList.get(i).getIsSelected()){
                return isSelected;
            }
        }
        isSelected = true;
        return isSelected;
    }

    /**
     * Re-marks each group whose id string matches a saved id. Duplicate saved ids only re-mark the
     * same group.
     */
    void selectPreviouslySelectedDiaries()
    {

        for (String id:AppUtils.selectedDiariesList){
            for (Group group: diaryList){
              if (id.equals(String.valueOf(group.getGroupId()))){
                  group.setIsSelected(true);
              }
            }

            // The box is set when the counts match, e.g. 5 diaries and 5 saved ids, and is
            // otherwise cleared. The check sits inside the outer loop, so with no saved ids the
            // box is left untouched.
            if (diaryList.size() == AppUtils.selectedDiariesList.size()){
                cbSelecteAll.setSelected(true);
            }else {
                cbSelecteAll.setSelected(false);
            }
        }

    }

    public void showProgress()
    {
        // The dialog is created once, kept for reuse, and can be cancelled by the user.
        if (pdProgress == null)
        {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    public void hideProgress()
    {
        if (pdProgress != null && pdProgress.isShowing())
        {
            pdProgress.dismiss();
        }
    }

    /**
     * Stable partition: website diaries keep their relative order and are inserted at indices 0 to
     * n-1 ahead of the rest. For example, [A, Website1, B, Website2] becomes [Website1, Website2,
     * A, B].
     */
    private List<Group> showWebsiteDairyOnTop(List<Group> dataList)
    {
        List<Group> finalDataList = new ArrayList<>();
        List<Group> websiteItems = new ArrayList<>();

        for (int i=0;i<dataList.size();i++){
         if (dataList.get(i).getGroupName().toLowerCase().contains("website")){
             websiteItems.add(dataList.get(i));
         }
         else {
             finalDataList.add(dataList.get(i));
         }
        }

        for (int i=0;i<websiteItems.size();i++){
            finalDataList.add(i,websiteItems.get(i));
        }

        return finalDataList;
    }
}
