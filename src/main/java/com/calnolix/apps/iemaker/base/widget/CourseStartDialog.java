/*
 * Dialog offering two start choices, with its theme, layout and button ids all looked up by
 * resource name through ResourceUtils. The constructor stores the two callbacks in package-visible
 * fields. onCreate inflates the layout and then attaches PdfButtonClickListener and
 * WhiteboardButtonClickListener, each given this dialog, to the two buttons.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galtalin.tools.ResourceUtils;

public class CourseStartDialog extends Dialog {
    
    public interface PdfClickListener {
        void onClick(Dialog dialog);
    }
    
    public interface WhiteboardClickListener {
        void onClick(Dialog dialog);
    }
    
    PdfClickListener mPdfClickListener = null;    
    WhiteboardClickListener mWhiteboardClickListener = null;
    
    
    public CourseStartDialog(Context context, 
            PdfClickListener pdflistener,
            WhiteboardClickListener whiteboardclicklistener) {
        super(context, ResourceUtils.getStyleId(context, "Theme_PageDialog"));
        mPdfClickListener = pdflistener;
        mWhiteboardClickListener = whiteboardclicklistener;
    }
    
    
    /**
     * Must run after setContentView, since findViewById searches the inflated layout; a button
     * missing from the layout is skipped and gets no listener.
     */
    private void setupViews(){
        View view1 = findViewById(ResourceUtils.getId(getContext(), "pdf_btn"));
        if (view1 != null) {
            view1.setOnClickListener(new PdfButtonClickListener(this));
        }
        
        View view2 = findViewById(ResourceUtils.getId(getContext(), "whiteboard_btn"));
        if (view2 != null) {
            view2.setOnClickListener(new WhiteboardButtonClickListener(this));
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "ecourse_course_start_view"));
        setupViews();
    }
}
