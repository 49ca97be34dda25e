/*
 * Drives a ListView of user-detail inputs, with one row per SchoolForm. Each row shows only the
 * first element of that form's first page, as a text or number field, a dropdown, or a photo/file
 * picker chosen by the element type. Row state lives in two lists indexed by row position:
 * listOfUserEnteredData holds each entered value and hasUserEnteredDataList records whether the
 * row counts as filled. The constructor seeds both lists. The text watcher, the spinner listener
 * and setImagedata update them. checkForEmptyFields reads the flags, and getUserEnteredData wraps
 * the values into a SubmitUserDetailsRequest. Picking a file is handed to the fragment.
 */
package com.peltavio.admissionEnquiry.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.admissionEnquiry.fragments.EnterUserDetailsFragment;
import com.peltavio.admissionEnquiry.models.request.core.UserDetailsData;
import com.peltavio.admissionEnquiry.models.request.wrapper.SubmitUserDetailsRequest;
import com.peltavio.admissionEnquiry.models.response.core.PageElement;
import com.peltavio.admissionEnquiry.models.response.core.SchoolForm;

import java.util.ArrayList;
import java.util.List;

public class EnterUserDetailsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Each form must have at least one page with at least one element. Every get(0) chain here
     * throws on an empty list.
     */
    private ArrayList<SchoolForm> schoolForms;
    /**
     * Reassigned at the start of each getView, so it is only meaningful during that call.
     */
    private SchoolForm currentSchoolForm;
    /**
     * Holds one entry per row in the same order as schoolForms. The value is the typed text, the
     * chosen option id as a string, or a file path.
     */
    private List<UserDetailsData> listOfUserEnteredData = new ArrayList<>();
    /**
     * One flag per form, seeded in the constructor: true once the field holds a value or when it
     * is not mandatory.
     */
    private List<Boolean> hasUserEnteredDataList;
    private int academicYearId;

    /**
     * The shape of a row's choose-button callback: the row position and the element's placeholder
     * text.
     */
    public interface onImageUploadClickListener {
        void onImageUploadClicked(int position,String placeholder);
    }

    /**
     * enquiryId and schoolId are carried into the request built by getUserEnteredData.
     */
    private int enquiryId;
    private int schoolId;
    private EnterUserDetailsFragment fragment;

    public EnterUserDetailsAdapter(Context context, ArrayList<SchoolForm> schoolForms,
                                   int enquiryId, int schoolId, EnterUserDetailsFragment fragment) {
        this.context = context;
        this.schoolForms = schoolForms;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        hasUserEnteredDataList = new ArrayList<>();
        this.enquiryId = enquiryId;
        this.schoolId = schoolId;
        this.fragment = fragment;
        // Fills one entry per form so that set(position, ...) in the spinner listener has a slot:
        // the field's id, an empty value, its type and title. A field that is not mandatory
        // counts as entered from the start.
        for (int i = 0; i < schoolForms.size(); i++) {
            // Each row describes only the first element of the form's first page. Integer.parseInt
            // throws on an id that is not numeric.
            PageElement element = schoolForms.get(i).getPages().get(0).getPageElements().get(0);
            listOfUserEnteredData.add(i, new UserDetailsData(Integer.parseInt(element.getId()), "", element.getType(), element.getTitle()));
            hasUserEnteredDataList.add(!element.isMandatory());
        }
    }

    /**
     * Cached per inflated row view. position is rewritten on every bind so the single text watcher
     * writes to the row currently shown.
     */
    private class ViewHolder {
        private EditText editTextView;
        private MaterialSpinner spinnerView;
        private TextInputLayout inputLayoutEditText;
        private TextView tvAttachment;
        private Button btnChoosePhoto;
        private RelativeLayout llImageUpload;
        private ImageView imgUploadedImage;
        private int position;
    }

    @Override
    public int getCount() {
        return schoolForms.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Read by the type switch below for this bind only.
        currentSchoolForm = schoolForms.get(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.admission_enter_details_listitem, parent, false);
            viewHolder.editTextView = convertView.findViewById(R.id.editTextView);
            viewHolder.spinnerView = convertView.findViewById(R.id.spinnerView);
            viewHolder.inputLayoutEditText = convertView.findViewById(R.id.inputLayoutEditText);
            viewHolder.tvAttachment = convertView.findViewById(R.id.tvAttachment);
            viewHolder.btnChoosePhoto = convertView.findViewById(R.id.btnChoosePhoto);
            viewHolder.llImageUpload = convertView.findViewById(R.id.llImageUpload);
            viewHolder.imgUploadedImage = convertView.findViewById(R.id.imgUploadedImage);
            // Added only when a row is first inflated, so each view carries exactly one watcher
            // across recycling. It stores the text for the row the view shows now.
            final ViewHolder holder = viewHolder;
            viewHolder.editTextView.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    // The watcher also fires when showValue sets text on a rebind. In that case it
                    // writes back the value just shown for this row.
                    listOfUserEnteredData.get(holder.position).setValue(s.toString());
                    // For example, clearing a mandatory field sets its flag to false, while
                    // clearing an optional one leaves it true.
                    hasUserEnteredDataList.set(holder.position, s.length() > 0 || !schoolForms.get(holder.position).getPages().get(0).getPageElements().get(0).isMandatory());
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This must be set before showValue runs below. Otherwise a recycled view's watcher would
        // store the new row's text into the previous row's slot.
        viewHolder.position = position;
        String chooseCaption = App.getContext().getResources().getString(R.string.choose);
        String noCaption = App.getContext().getResources().getString(R.string.no);
        String selectedCaption = App.getContext().getResources().getString(R.string.selected);

        // A type not listed here changes no visibility, so a recycled row keeps whatever its
        // previous bind showed.
        switch (currentSchoolForm.getPages().get(0).getPageElements().get(0).getType()) {
            case "number":
                viewHolder.editTextView.setVisibility(View.VISIBLE);
                viewHolder.spinnerView.setVisibility(View.GONE);
                viewHolder.llImageUpload.setVisibility(View.GONE);
                // Numeric keyboard, with suggestions turned off.
                viewHolder.editTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                showValue(viewHolder.editTextView, listOfUserEnteredData.get(position).getValue());
                viewHolder.inputLayoutEditText.setHint(currentSchoolForm.getPages().get(0).getPageElements().get(0).getPlaceholder());
                break;
            case "text":
                viewHolder.editTextView.setVisibility(View.VISIBLE);
                viewHolder.spinnerView.setVisibility(View.GONE);
                viewHolder.llImageUpload.setVisibility(View.GONE);
                viewHolder.editTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                showValue(viewHolder.editTextView, listOfUserEnteredData.get(position).getValue());
                viewHolder.inputLayoutEditText.setHint(currentSchoolForm.getPages().get(0).getPageElements().get(0).getPlaceholder());
                break;
            case "dropdown":
                viewHolder.editTextView.setVisibility(View.GONE);
                viewHolder.spinnerView.setVisibility(View.VISIBLE);
                viewHolder.llImageUpload.setVisibility(View.GONE);
                List<String> spinnerDropdowns = new ArrayList<>();
                // When options are null the spinner is neither refilled nor given a selection.
                if (currentSchoolForm.getPages().get(0).getPageElements().get(0).getElementOptions() != null) {
                    for (int i = 0; i < currentSchoolForm.getPages().get(0).getPageElements().get(0).getElementOptions().size(); i++) {
                        spinnerDropdowns.add((currentSchoolForm.getPages().get(0).getPageElements().get(0).getElementOptions().get(i).getName()));
                    }
                    // The placeholder goes in at index 0. For example, options A (id 7) and B (id
                    // 9) give [placeholder, A, B], and a stored "9" matches at i = 1, so index 2
                    // is selected.
                    spinnerDropdowns.add(0, currentSchoolForm.getPages().get(0).getPageElements().get(0).getPlaceholder());
                    viewHolder.spinnerView.setItems(spinnerDropdowns);
                    // setItems resets the shown entry: show the stored choice again (behind the placeholder)
                    for (int i = 0; i < currentSchoolForm.getPages().get(0).getPageElements().get(0).getElementOptions().size(); i++) {
                        // Values are stored as strings, so the option id is turned into a string
                        // before comparing.
                        if (("" + currentSchoolForm.getPages().get(0).getPageElements().get(0).getElementOptions().get(i).getId()).equals(listOfUserEnteredData.get(position).getValue()))
                            viewHolder.spinnerView.setSelectedIndex(i + 1);
                    }
                }
                break;
            case "photo":
                viewHolder.editTextView.setVisibility(View.GONE);
                viewHolder.spinnerView.setVisibility(View.GONE);
                viewHolder.llImageUpload.setVisibility(View.VISIBLE);
                viewHolder.btnChoosePhoto.setText("  " + chooseCaption + " " + currentSchoolForm.getPages().get(0).getPageElements().get(0).getPlaceholder() + "  ");
                viewHolder.tvAttachment.setText(noCaption + " " + currentSchoolForm.getPages().get(0).getPageElements().get(0).getPlaceholder() + " " + selectedCaption);
                // Null or empty means nothing has been picked, and the "none selected" caption set
                // above stays.
                if (listOfUserEnteredData.get(position).getValue() != null && !listOfUserEnteredData.get(position).getValue().equals("")) {
                    // Any path containing ".jpg" gets a Picasso preview. Other paths show the text
                    // after the last "/", for example "/docs/report.pdf" shows "report.pdf", and a
                    // path with no "/" is shown whole because lastIndexOf returns -1.
                    if (listOfUserEnteredData.get(position).getValue().contains(".jpg")) {
                        viewHolder.imgUploadedImage.setVisibility(View.VISIBLE);
                        viewHolder.tvAttachment.setVisibility(View.GONE);
                        Picasso.get().load(listOfUserEnteredData.get(position).getValue()).into(viewHolder.imgUploadedImage);
                    } else {
                        viewHolder.imgUploadedImage.setVisibility(View.GONE);
                        viewHolder.tvAttachment.setVisibility(View.VISIBLE);
                        viewHolder.tvAttachment.setText(listOfUserEnteredData.get(position).getValue().substring(listOfUserEnteredData.get(position).getValue().lastIndexOf("/") + 1));
                    }
                    // A stored path counts as entered whether or not the element is mandatory.
                    if (currentSchoolForm.getPages().get(0).getPageElements().get(0).isMandatory()) {
                        hasUserEnteredDataList.set(position, true);
                    }
                    else {
                        hasUserEnteredDataList.set(position, true);
                    }
                }
                break;
            case "file":
                viewHolder.editTextView.setVisibility(View.GONE);
                viewHolder.spinnerView.setVisibility(View.GONE);
                viewHolder.llImageUpload.setVisibility(View.VISIBLE);
                viewHolder.btnChoosePhoto.setText("  " + chooseCaption + " " + currentSchoolForm.getPages().get(0).getPageElements().get(0).getPlaceholder() + "  ");
                viewHolder.tvAttachment.setText("No "
                        + currentSchoolForm.getPages().get(0).getPageElements().get(0).getPlaceholder() + " " + selectedCaption);
                if (listOfUserEnteredData.get(position).getValue() != null && !listOfUserEnteredData.get(position).getValue().equals("")) {
                    if (listOfUserEnteredData.get(position).getValue().contains(".jpg")) {
                        viewHolder.imgUploadedImage.setVisibility(View.VISIBLE);
                        viewHolder.tvAttachment.setVisibility(View.GONE);
                        Picasso.get().load(listOfUserEnteredData.get(position).getValue()).into(viewHolder.imgUploadedImage);
                    } else {
                        viewHolder.imgUploadedImage.setVisibility(View.GONE);
                        viewHolder.tvAttachment.setVisibility(View.VISIBLE);
                        viewHolder.tvAttachment.setText(listOfUserEnteredData.get(position).getValue().substring(listOfUserEnteredData.get(position).getValue().lastIndexOf("/") + 1));
                    }
                    // The flag is only raised during a bind, so a path stored by setImagedata
                    // counts once notifyDataSetChanged has rebound the row.
                    hasUserEnteredDataList.set(position, true);
                }
                break;

        }
        // The input box goes with its text field: a shown box around a gone field relayouts forever.
        viewHolder.inputLayoutEditText.setVisibility(viewHolder.editTextView.getVisibility());
        // The listener is replaced on every bind so that it captures this row's position instead
        // of a recycled one.
        viewHolder.spinnerView.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int spinnerPosition, long id, Object item) {
                // Index 0 is the placeholder entry, so options are shifted by one
                ArrayList<PageElement> pageElements = schoolForms.get(position).getPages().get(0).getPageElements();
                // Selecting index 0 clears the value, and the row stays filled only if it is
                // optional. Index 2, for example, maps to option 1 of the element's options.
                hasUserEnteredDataList.set(position, spinnerPosition != 0 || !pageElements.get(0).isMandatory());
                if(spinnerPosition!=0) {
                    // The entry is replaced rather than updated, with the id, type and title taken
                    // from the element again.
                    listOfUserEnteredData.set(position,
                            new UserDetailsData(
                                    Integer.parseInt(pageElements.get(0).getId()),
                                    "" + pageElements.get(0).getElementOptions().get(spinnerPosition - 1).getId(),
                                    pageElements.get(0).getType(),
                                    pageElements.get(0).getTitle()
                            ));
                }
                else {
                    listOfUserEnteredData.set(position,
                            new UserDetailsData(
                                    Integer.parseInt(pageElements.get(0).getId()),
                                    "",
                                    pageElements.get(0).getType(),
                                    pageElements.get(0).getTitle()
                            ));
                }
            }
        });
        viewHolder.btnChoosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment receives this row's position together with the placeholder text.
                fragment.onImageUploadClicked(position,schoolForms.get(position).getPages().get(0).getPageElements().get(0).getPlaceholder());
            }
        });
        return convertView;
    }

    /**
     * Sets the stored text only when it differs, so a bind does not trigger another layout pass.
     */
    private void showValue(EditText editText, String value) {
        if (!editText.getText().toString().equals(value)) {
            editText.setText(value);
        }
    }

    /**
     * Stores the path and rebinds all rows, and that rebind shows the preview or file name and
     * sets the row's flag.
     */
    public void setImagedata(int position, String fileDestinationPath) {
        listOfUserEnteredData.get(position).setValue(fileDestinationPath);
        notifyDataSetChanged();
    }

    /**
     * Values go out in row order, including empty strings for rows left blank.
     */
    public SubmitUserDetailsRequest getUserEnteredData() {
        return new SubmitUserDetailsRequest(enquiryId, schoolId, listOfUserEnteredData);
    }

    /**
     * Returns false at the first form whose flag is false, and true only when every form has one.
     */
    public boolean checkForEmptyFields() {
        // Both lists are sized to schoolForms in the constructor, so every index in this loop has
        // a flag.
        boolean isAllDataEntered = false;
        for (int i = 0; i < schoolForms.size(); i++) {
            if (!hasUserEnteredDataList.get(i))
                return isAllDataEntered;
        }
        isAllDataEntered = true;
        return isAllDataEntered;
    }

}
