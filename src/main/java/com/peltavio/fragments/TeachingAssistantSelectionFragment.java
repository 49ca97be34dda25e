/*
 * Lists curated videos in a RecyclerView, fetched once per view creation from
 * CuratedVideosApiService using the school, user and user-type ids in shared preferences. The
 * adapter starts over an empty list and is refreshed when a usable response arrives. A text view
 * appears when no videos are available or the request fails. The callbacks return early once the
 * fragment is detached, so they do not touch views that are gone.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.teachingassistant.adapters.TeachingAssistantVideoListAdapter;
import com.peltavio.teachingassistant.models.response.core.CuratedVideo;
import com.peltavio.teachingassistant.models.response.wrapper.CuratedVideoResponse;
import com.peltavio.teachingassistant.server.CuratedVideosApiService;
import com.peltavio.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "LEARN" tab: the teaching assistant's curated videos.
 */
public class TeachingAssistantSelectionFragment extends Fragment {

    private RecyclerView rvCuratedVideos;
    private TextView tvNoVideos;
    private TeachingAssistantVideoListAdapter adapter;
    /**
     * Starts empty so the adapter has a list before the first response; a usable response replaces
     * this reference rather than appending to it.
     */
    private List<CuratedVideo> videoList = new ArrayList<>();

    public TeachingAssistantSelectionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teaching_assistant_selection, container, false);
        rvCuratedVideos = (RecyclerView) view.findViewById(R.id.rvCuratedVideos);
        tvNoVideos = (TextView) view.findViewById(R.id.tvNoVideos);
        rvCuratedVideos.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TeachingAssistantVideoListAdapter(videoList, getActivity());
        rvCuratedVideos.setAdapter(adapter);
        fetchCuratedVideos();
        return view;
    }

    private void fetchCuratedVideos() {
        // Missing preference entries are sent as empty strings.
        CuratedVideosApiService.Factory.create().fetchCuratedVideos(
                AppUtils.sharedpreferences.getString("schoolId", ""),
                AppUtils.sharedpreferences.getString("userId", ""),
                AppUtils.sharedpreferences.getString("userTypeId", ""))
                .enqueue(new Callback<CuratedVideoResponse>() {
                    @Override
                    public void onResponse(Call<CuratedVideoResponse> call, Response<CuratedVideoResponse> response) {
                        // The call can complete after the fragment is detached; views and
                        // resources are then left alone.
                        if (!isAdded()) {
                            return;
                        }
                        // A reply that is unsuccessful, has no body, is not ok, or carries a null
                        // list keeps the previous list.
                        if (response.isSuccessful() && response.body() != null && response.body().isOk()
                                && response.body().getCuratedVideos() != null) {
                            videoList = response.body().getCuratedVideos();
                            adapter.refreshAdapter(videoList);
                        }
                        // This runs on every response, so a rejected reply with an empty previous
                        // list also shows the empty text.
                        tvNoVideos.setVisibility(videoList.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<CuratedVideoResponse> call, Throwable t) {
                        if (isAdded()) {
                            // Replaces the text view's content with an error message before
                            // showing it.
                            tvNoVideos.setText(App.getContext().getResources().getString(R.string.something_went_wrong));
                            tvNoVideos.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
