/*
 * Shows one page of a help walkthrough. The page index comes from the fragment arguments; it picks
 * the image from a list held by the help activity and decides which of three buttons shows. All
 * three buttons end the walkthrough the same way, by posting a back press to the host activity 150
 * ms after the click. Event code 9 is logged when the view is built and 10 when it is destroyed,
 * so each page gives one pair in the event log.
 */
package com.renvanor.mpos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.HelpActivity;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;

import java.util.ArrayList;

public class HelpFragment extends Fragment {

    private ImageView imageView;
    private Button bottomButton;
    private Button middleButton;
    private Button startButton;
    private View rootView;
    /**
     * Static, so every instance shares one reference. It is reassigned from
     * HelpActivity.screenImages on each onCreateView, before updatePage reads it.
     */
    private static ArrayList<Integer> imageIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_help, container, false);
        EventLogManager.getInstance(getActivity()).logEvent(9, HelpFragment.class.getSimpleName());
        // Throws if the fragment was created without arguments; a bundle that lacks the key yields
        // 0, the first page.
        int position = getArguments().getInt("position");

        imageView = rootView.findViewById(R.id.imgHelp);
        bottomButton = rootView.findViewById(R.id.btnSkipBottom);
        middleButton = rootView.findViewById(R.id.btnSkipMiddle);
        startButton = rootView.findViewById(R.id.btnHelpStart);

        // Captions come from LanguageManager each time the view is built, replacing whatever text
        // the layout sets.
        bottomButton.setText(LanguageManager.getInstance().getSkip());
        middleButton.setText(LanguageManager.getInstance().getSkip());
        startButton.setText(LanguageManager.getInstance().getStart());

        // Must come before updatePage, which indexes this list by position.
        imageIds = HelpActivity.screenImages;

        updatePage(position);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The back press is not run inside the click callback; it is posted to the view's
                // queue and runs 150 ms later.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                }, 150);
            }
        });

        // Same deferred back press as the start button; which of the three the user can reach
        // depends only on the visibility chosen in updatePage.
        middleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                }, 150);
            }
        });

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                }, 150);
            }
        });

        return rootView;
    }

    /**
     * Pages 0 to 4 show the bottom skip button and the last page, 5, the start button (positions 6
     * and 7 show the middle one and the start button). Any other position keeps the inflated
     * visibility. INVISIBLE rather than GONE keeps each button's space, so the image does not shift
     * between pages.
     */
    private void updatePage(int position){

        // Cases 0 to 4 set the same visibilities. Case 6 is listed before 5, which does not change
        // the outcome because each case breaks.
        switch (position){
            case 0:
                middleButton.setVisibility(View.INVISIBLE);
                bottomButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                break;
            case 1:
                middleButton.setVisibility(View.INVISIBLE);
                bottomButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                break;
            case 2:
                middleButton.setVisibility(View.INVISIBLE);
                bottomButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                break;
            case 3:
                middleButton.setVisibility(View.INVISIBLE);
                bottomButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                break;
            case 4:
                middleButton.setVisibility(View.INVISIBLE);
                bottomButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                break;
            case 6:
                middleButton.setVisibility(View.VISIBLE);
                bottomButton.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                break;
            case 5:
                middleButton.setVisibility(View.INVISIBLE);
                bottomButton.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.VISIBLE);
                break;
            case 7:
                middleButton.setVisibility(View.INVISIBLE);
                bottomButton.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.VISIBLE);
                break;
        }
        // Runs for every position, including ones no case matches; a position beyond the list's
        // size throws IndexOutOfBoundsException.
        imageView.setImageResource(imageIds.get(position));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the pair opened by the event 9 logged in onCreateView.
        EventLogManager.getInstance(getActivity()).logEvent(10, HelpFragment.class.getSimpleName());
    }
}
