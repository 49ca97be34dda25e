/*
 * Binds a list of Voter objects to rows of response_list_item in a RecyclerView. Each row shows
 * the voter's name, a role label and icon chosen from the user type id, a profile photo loaded
 * with Picasso, and either a number badge or a reply-status icon depending on the isPollOrQuiz
 * flag given to the constructor. Public fields set by the caller after construction (listener,
 * showCheckbox and fromQuizReport) turn on row clicks, a selection checkbox and a
 * correct-over-total score line. Selection is stored on each Voter, so toggling the checkbox flips
 * that object's flag and reports the row position to the listener.
 */
package com.peltavio.feedHome.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedHome.models.Voter;
import com.peltavio.utils.AppUtils;

import java.util.List;

public class VoterAdapter extends RecyclerView.Adapter<VoterAdapter.MyViewHolder> {

    private Context context;
    private List<Voter> voterList;
    /**
     * When non-null at bind time, each bound row gets a click handler that reports its position;
     * the checkbox handler also calls onVoterSelected on it.
     */
    public VoterAdapterListener listener;
    /**
     * Fixed at construction: true shows the voter's number in a circle badge, false shows an icon
     * for the chosen reply option.
     */
    private boolean isPollOrQuiz;
    /**
     * When true, each row shows the voter's correct-answer count over the total question count.
     */
    public boolean fromQuizReport;

    /**
     * Looks up every child view once per inflated row so binds reuse the references instead of
     * searching the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSearchChildOrParentName, tvChildOrParentName, tvSearchRollNumber, tvSearchClassSection, tvSearchDesignation, tvSearchUserTitle,tvPollQuizReply,tvCheckbox,tvQuizResponseDetails,tvSubmittedBy;
        private RelativeLayout rlViewContainer;
        private ImageView ivSearchProfilePic, ivReplyStatus;

        public MyViewHolder(View view) {
            super(view);
            tvSearchUserTitle = (TextView) view.findViewById(R.id.tvSearchUserTitle);
            tvSearchClassSection = view.findViewById(R.id.tvSearchClassSection);
            tvSearchDesignation = view.findViewById(R.id.tvSearchDesignation);
            tvSearchRollNumber = view.findViewById(R.id.tvSearchRollNumber);
            rlViewContainer = view.findViewById(R.id.rlViewContainer);
            ivSearchProfilePic = view.findViewById(R.id.ivSearchProfilePic);
            ivReplyStatus = view.findViewById(R.id.ivReplyStatus);
            tvPollQuizReply = view.findViewById(R.id.tvPollQuizReply);
            tvCheckbox = view.findViewById(R.id.tvCheckbox);
            tvQuizResponseDetails = view.findViewById(R.id.tvQuizResponseDetails);
            tvSubmittedBy = view.findViewById(R.id.tvSubmittedBy);
        }
    }

    /**
     * The list is held as passed in, so changes the caller makes to it appear once the adapter is
     * notified.
     */
    public VoterAdapter(Context context, List<Voter> voterList, boolean isPollOrQuiz) {
        this.context = context;
        this.voterList = voterList;
        this.isPollOrQuiz = isPollOrQuiz;
    }

    /**
     * Read on every bind, so a change takes effect for rows only after they are rebound, for
     * example after notifyDataSetChanged.
     */
    public boolean showCheckbox;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.response_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Set on each bind because holders are recycled and may carry the previous row's
        // visibility.
        holder.tvCheckbox.setVisibility(showCheckbox?View.VISIBLE:View.GONE);
        if(listener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position this row was bound with.
                    listener.onClick(position);
                }
            });
        }
        final Voter voterObject = voterList.get(position);
        // Reset before the type switch because a recycled holder may still show another voter's
        // photo, roll number or class; only the student and parent cases make those two fields
        // visible again.
        holder.ivSearchProfilePic.setImageResource(R.drawable.profile_placeholder);
        holder.tvSearchRollNumber.setVisibility(View.GONE);
        holder.tvSearchClassSection.setVisibility(View.GONE);
        // A null entry skips all of the binding below, so only the checkbox visibility, row click,
        // placeholder image and hidden roll and class fields are set for it.
        if (voterObject != null) {
            // User type ids are compared as strings. Only cases "5" and "6" can show roll number
            // and class section, and only when those values are non-empty. A missing or unknown
            // type shows the name alone.
            switch (String.valueOf(voterObject.getUserTypeId())) {
                case "3":
                    //admin
                    holder.tvSearchUserTitle.setText(voterObject.getName());
                    // Admin, teacher and other-user rows all use the teacher icon; only the label
                    // text differs between them.
                    holder.tvSearchDesignation.setText(App.getContext().getResources().getString(R.string.admin));
                    holder.tvSearchDesignation.
                            setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable
                                            (context, R.drawable.ic_teacher_logo),
                                    null, null, null);
                    holder.tvSearchRollNumber.setVisibility(View.GONE);

                    break;

                case "4":
                    //teacher
                    holder.tvSearchUserTitle.setText(voterObject.getName());
                    holder.tvSearchDesignation.setText(App.getContext().getResources()
                            .getString(R.string.teacher));
                    holder.tvSearchDesignation.
                            setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable
                                            (context, R.drawable.ic_teacher_logo),
                                    null, null, null);
                    holder.tvSearchRollNumber.setVisibility(View.GONE);
                    break;

                case "5":
                    //student
                    holder.tvSearchUserTitle.setText(voterObject.getName());
                    holder.tvSearchDesignation.setText(App.getContext().getResources()
                            .getString(R.string.student));
                    holder.tvSearchDesignation.setCompoundDrawablesWithIntrinsicBounds(ContextCompat
                                    .getDrawable(context, R.drawable.ic_student),
                            null, null, null);
                    if (AppUtils.stringNotEmpty(voterObject.getRollNumber())) {
                        holder.tvSearchRollNumber.setVisibility(View.VISIBLE);
                        holder.tvSearchRollNumber.setText(voterObject.getRollNumber());
                    }

                    if (AppUtils.stringNotEmpty(voterObject.getClassSectionDetails())) {
                        holder.tvSearchClassSection.setVisibility(View.VISIBLE);
                        // Formatting with a bare %s gives the same text as the value itself.
                        holder.tvSearchClassSection.setText(String.format("%s",
                                voterObject.getClassSectionDetails())
                        );
                    }

                    break;
                case "6":
                    //parent

                    holder.tvSearchUserTitle.setText(voterObject.getName());
                    holder.tvSearchDesignation.setText(App.getContext().getResources()
                            .getString(R.string.parent));
                    holder.tvSearchDesignation.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(context, R.drawable.ic_parent_user),
                            null, null, null);
                    if (AppUtils.stringNotEmpty(voterObject.getRollNumber())) {
                        holder.tvSearchRollNumber.setVisibility(View.VISIBLE);
                        holder.tvSearchRollNumber.setText(voterObject.getRollNumber());
                    }

                    if (AppUtils.stringNotEmpty(voterObject.getClassSectionDetails())) {
                        holder.tvSearchClassSection.setVisibility(View.VISIBLE);
                        holder.tvSearchClassSection.setText(String.format("%s",
                                voterObject.getClassSectionDetails()));
                    }

                    break;

                case "7":
                    //other users
                    holder.tvSearchUserTitle.setText(voterObject.getName());
                    holder.tvSearchDesignation.setText(App.getContext().getResources()
                            .getString(R.string.other_users));
                    holder.tvSearchDesignation.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(context, R.drawable.ic_teacher_logo),
                            null, null, null);
                    holder.tvSearchRollNumber.setVisibility(View.GONE);
                    break;

                default:
                    holder.tvSearchUserTitle.setText(voterObject.getName());
                    // Clearing the label and icon keeps a recycled row from showing the role of
                    // the voter it held before.
                    holder.tvSearchDesignation.setText("");
                    holder.tvSearchDesignation.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    break;
            }

            if(isPollOrQuiz){
                holder.tvPollQuizReply.setVisibility(View.VISIBLE);
                holder.ivReplyStatus.setVisibility(View.GONE);
                holder.tvPollQuizReply.setBackgroundResource(R.drawable.circle_background);
                holder.tvPollQuizReply.setText(voterObject.getNumber());
            }
            else{
                holder.tvPollQuizReply.setVisibility(View.GONE);
                holder.ivReplyStatus.setVisibility(View.VISIBLE);
                // Option ids "1", "2" and "3" select the checked, error and maybe icons. Any other
                // value shows no icon.
                holder.ivReplyStatus.setImageDrawable(null);
                // Empty or missing option ids leave the icon cleared by the line above.
                if(AppUtils.stringNotEmpty(voterObject.getFeedOptionId())){
                    switch(voterObject.getFeedOptionId()){
                        case "1":
                            holder.ivReplyStatus.setImageResource(R.drawable.ic_checked);
                            break;
                        case "2":
                            holder.ivReplyStatus.setImageResource(R.drawable.ic_error);
                            break;
                        case "3":
                            holder.ivReplyStatus.setImageResource(R.drawable.ic_maybe);
                            break;
                    }
                }
            }

            if(AppUtils.stringNotEmpty(voterObject.getProfilePhoto())){
                // Photo paths containing "cloudinary" or "institution" are loaded as they are; any
                // other path is treated as relative and prefixed, so a path such as "p/12.jpg"
                // loads from AppUtils.IMAGES_BASE_URL followed by "p/12.jpg".
                if(voterObject.getProfilePhoto().contains("cloudinary") ||
                        voterObject.getProfilePhoto().contains("institution"))
                    Picasso.get().load(voterObject.getProfilePhoto())
                            .placeholder(AppCompatResources.getDrawable(context,
                                    R.drawable.profile_placeholder))
                            .into(holder.ivSearchProfilePic);
                else
                Picasso.get()
                        .load( AppUtils.IMAGES_BASE_URL + voterObject.getProfilePhoto())
                        .placeholder(AppCompatResources.getDrawable(context,
                                R.drawable.profile_placeholder))
                        .into(holder.ivSearchProfilePic);
            }
            else{
                // Loading the placeholder through Picasso, rather than only setting it, also
                // replaces any request still pending for this ImageView from an earlier bind, so a
                // late photo cannot overwrite it.
                Picasso.get().load(R.drawable.profile_placeholder)
                        .placeholder(AppCompatResources.getDrawable(context,
                                R.drawable.profile_placeholder))
                        .into(holder.ivSearchProfilePic);
            }

            // The checkbox state is read back from the voter on each bind, so a selection survives
            // the row being recycled and rebound.
            holder.tvCheckbox.setSelected(voterObject.isVoterSelected());
            // The score text is always filled in but shown only in quiz-report mode; 7 correct out
            // of 10 questions shows as "7/10".
            holder.tvQuizResponseDetails.setVisibility(fromQuizReport?View.VISIBLE:View.GONE);
            holder.tvQuizResponseDetails.setText(voterObject.getTotalCorrectAnswers()+
                    "/"+voterObject.getTotalQuestions());

            // The model flag is flipped before the view is updated, so the view always mirrors the
            // voter's own state, and the listener is then told which position changed.
            holder.tvCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voterObject.setVoterSelected(!voterObject.isVoterSelected());
                    holder.tvCheckbox.setSelected(voterObject.isVoterSelected());
                    listener.onVoterSelected(position);
                }
            });
            // A non-empty submitter name is shown in brackets, so a submittedBy value of "Parent"
            // displays as "(Submitted by Parent)".
            if(AppUtils.stringNotEmpty(voterObject.getSubmittedBy())){
                holder.tvSubmittedBy.setVisibility(View.VISIBLE);
                holder.tvSubmittedBy.setText("(Submitted by "+voterObject.getSubmittedBy()+")");
            }
            else{
                // Text is cleared as well as hidden so a recycled row carries no stale name.
                holder.tvSubmittedBy.setText("");
                holder.tvSubmittedBy.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows instead of throwing.
        return voterList == null ? 0 : voterList.size();
    }

}
