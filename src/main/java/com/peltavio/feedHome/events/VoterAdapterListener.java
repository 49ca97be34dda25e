/*
 * Two callbacks a list adapter raises, each passing the tapped row's position.
 */
package com.peltavio.feedHome.events;

public interface VoterAdapterListener {

    void onClick(int position);

    void onVoterSelected(int position);
}
