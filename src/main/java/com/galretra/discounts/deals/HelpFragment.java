/*
 * Support screen with three tappable rows that open the knowledge base page, the help desk page,
 * or an external live chat activity. onCreateView inflates the layout, creates the MojoPrefs
 * session and routes all three rows to onClick, which dispatches on view id. A caller can also set
 * pendingAction before the fragment resumes, and onResume then runs the matching action once.
 */
package com.galretra.discounts.deals;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galretra.discounts.deals.utils.CleanupFragment;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.ToolbarController;

/**
 * Help Fragment
 */


public class HelpFragment extends CleanupFragment implements View.OnClickListener
{

    private MojoPrefs session;
    private TextView knowledgeBaseLabel;
    private TextView supportLabel;
    private TextView liveChatLabel;
    /**
     * 1 is knowledge base, 2 is help page and 3 is live chat; -1 or 0 means nothing is queued, and
     * onResume resets it to -1 after any positive value, including unknown ones.
     */
    public int pendingAction = -1;

    @Override
    public void onCleanup()
    {


    }

    //intent base knowledge
    private void openKnowledgeBase()
    {
        ((MainFragmentActivity) this.getActivity()).showFragment(new WebFragment(), true);
        ((MainFragmentActivity) getActivity()).setTitle("Knowledge Base");
    }

    //intent help page
    private void openHelpPage()
    {
        OfferWebFragment fragment = new OfferWebFragment();
        fragment.useSavedUrl = true;
        fragment.url = "http://helpdesk.example/";
        ((MainFragmentActivity) this.getActivity()).showFragment(fragment, true);
        this.getActivity().setTitle("Help");
    }

    //intent live chat
    private void openLiveChat()
    {
        // Reads session, so it works only after onCreateView has created it; onResume comes after
        // onCreateView, so a queued action 3 is fine.
        Intent i = new Intent(getActivity(), com.cysato.android.CysatoCore.class);
        i.putExtra("com.cysato.android.KEY_APPID", getString(R.string.cysato_appid)); //Available from Cysato website
        i.putExtra("com.cysato.android.KEY_TITLE", "Support"); //Set the title for this window
        // The device tag is the user id, a dash, then the mojo_clone_number string; user 42 with a
        // value of 7 gives "42-7".
        i.putExtra("com.cysato.android.KEY_DEVICEID", session.getUserId() + "-" + getString(com.galretra.discounts.deals.R.string.mojo_clone_number)); //Set the tag for this device
        i.putExtra("com.cysato.android.KEY_EMAIL", session.getEmail()); //Prepopulated email field
        i.putExtra("com.cysato.android.KEY_NAME", session.getUserName()); //Pre-populate name field
        startActivity(i);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent; the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.help_fragment, null);

        ((MainFragmentActivity) this.getActivity()).hideActionBar();
        session = new MojoPrefs(getActivity());

        RelativeLayout knowledgeBaseLayout = (RelativeLayout) view.findViewById(R.id.kbRL);
        knowledgeBaseLayout.setOnClickListener(this);

        RelativeLayout supportLayout = (RelativeLayout) view.findViewById(R.id.rtRL);
        supportLayout.setOnClickListener(this);

        RelativeLayout liveChatLayout = (RelativeLayout) view.findViewById(R.id.lcRL);
        liveChatLayout.setOnClickListener(this);

        knowledgeBaseLabel = (TextView) view.findViewById(R.id.kbTV);
        supportLabel = (TextView) view.findViewById(R.id.rtTV);
        liveChatLabel = (TextView) view.findViewById(R.id.lcTV);

        ToolbarController.create((MainFragmentActivity) getActivity(), view).hideWalletAndSubMenu();

        return view;
    }


    @Override
    public void onClick(View v)
    {
        // Row ids kbRL, rtRL and lcRL match pendingAction values 1, 2 and 3; clicks from any other
        // id are ignored.
        if (v.getId() == R.id.kbRL)
        {
            openKnowledgeBase();
        } else if (v.getId() == R.id.rtRL)
        {
            openHelpPage();
        } else if (v.getId() == R.id.lcRL)
        {
            openLiveChat();
        }
    }




    @Override
    public void onResume()
    {
        super.onResume();
        // intent pending action
        if (pendingAction > 0)
        {
            switch (pendingAction)
            {
                case 1:
                    openKnowledgeBase();
                    break;
                case 2:
                    openHelpPage();
                    break;
                case 3:
                    openLiveChat();
                    break;
                default:
                    break;
            }

            // Cleared so the queued action runs only once, not on every later resume.
            pendingAction = -1;
        }
        ((MainFragmentActivity) this.getActivity()).hideMainViews(true);
        this.getActivity().setTitle(this.getString(R.string.support));
    }
}
