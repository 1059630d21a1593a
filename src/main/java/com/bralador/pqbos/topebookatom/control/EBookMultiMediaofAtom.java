/*
 * Shows and edits one e-book multimedia field as a framed Android view that holds text, a list of
 * images, a video or an audio clip, with a tab bar for picking the kind, an optional
 * bookmark-marked thumbnail overlay and an optional caption box. selectedType ties the parts
 * together: it decides which child view is visible, what getData and getOriginPath return, and
 * what serverUpload sends. setValue parses a stored JSON string and rebuilds the children from it.
 * getValue turns the current state back into JSON, with project-relative "@path:" paths.
 * setLandStyle must supply the attribute object before createMultiMediaControl runs, and getValue
 * must run before serverUpload so both use the same upload stamp. When the view sits in an
 * ExtensionScrollAtom row, losing focus writes a changed value back into that row.
 */
package com.bralador.pqbos.topebookatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.InstantService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.topebookatom.EBookImageAttrib;
import com.bralador.pqbos.topebookatom.EBookMediaAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.topebookatom.EBookMultiMediaAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiMediaGalleryActivity;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EBookMultiMediaofAtom extends FrameAtomLayout implements TouchControl
{
    private Context             m_context;
    private LightJDoc           m_objDoc;
    private View                m_tabLayout;
    private EBookMultiMedia     m_objMultiMediaAtom;
    private EBookMultiMediaAttrib m_objMultiMediaAttrib;
    private EBookMediaofAtom    m_objMediaControl;
    private EBookTextofAtom     m_objTextView;
    private EBookImageofAtom    m_objImageView;
    private GridLayout          m_objgridView;
    ArrayList<String>           m_arMediaFilePath = new ArrayList<>();
    ArrayList<String>           m_arGifStream = new ArrayList<>();

    private LinearLayout        m_tabMenu;

    private ImageView           m_textBtn;
    private ImageView           m_imageBtn;
    private ImageView           m_videoBtn;
    private ImageView           m_audioBtn;
    private ImageView           m_modifyBtn;

    private ImageView           m_thumbnailView;
    /**
     * Thumbnail state: -2 means no thumbnail was chosen (the reset value), -1 means an explicit
     * path held in m_strThumbnailPath, and 0 or more is an index into m_strImgPathList. getValue
     * writes it as "Cut".
     */
    private int                 m_nThumbnailIndex = -2;
    String                      selectedAtomType  = "";
    /**
     * Content kind, following the switch labels used throughout: -1 none, 0 text, 1 image, 2
     * video, 3 audio. getValue returns an empty string while it is -1.
     */
    int                         selectedType      = -1;
    /**
     * Set by the Glide callbacks once a thumbnail has loaded and cleared when a load fails.
     * getThumbnailBitmap encodes whatever bitmap is held here.
     */
    private Bitmap              m_thumbnailBitmap;
    private String              m_strThumbnailPath = "";
    private String              m_strSubTextData = "";
    private EditText            m_subTextBox;
    boolean                     isAutoPlay = false;
    private ImageView           m_thumbnailMark;
    private TextView            m_morePicText;
    boolean                     m_Focus = false;

    /**
     * Row position inside an ExtensionScrollAtom, recorded by focusGainProc. While it is -1,
     * focusLostProc writes nothing back. The value is also passed to the gallery activity.
     */
    private int                  m_nScrollPos = -1;
    /**
     * Border width in pixels. drawBorder uses it for the frame, and child sizes subtract it from
     * both sides, so a 300 px wide view gives a 294 px wide thumbnail.
     */
    private int                  m_nBorderStrokeWidth = 3;

    /**
     * The last non-empty value given to setValue. focusLostProc compares getValue against it to
     * decide whether the scroll row needs an update.
     */
    private String               m_strValueBeforeFocus = "";

    /**
     * Absolute image paths for kind 1, in display order. getData, getOriginPath and
     * chooseThumbnail all index into this same list.
     */
    private ArrayList<String>    m_strImgPathList;
    /**
     * Upload timestamp that getUploadName adds to file names. It is empty until getValue creates
     * one, and setFileName or resetSettings empties it again.
     */
    private String               m_strUploadTime = "";

    /**
     * Upload file names, matched by index with the paths from getOriginPath. serverUpload uses its
     * size as the number of files to send.
     */
    private ArrayList<String>    m_arFileName;

    private boolean              m_bIsFocus = false;

    /**
     * While false, onInterceptTouchEvent takes every touch, so no child view gets any input.
     */
    private boolean              m_bIsEnabled = true;

    /**
     * Forwarded to the gallery activity as "INPUTROW_DIALOG".
     */
    private boolean              m_bIsInputRowDialog = false;

    /**
     * Only the atom and its document are stored here. The attribute object arrives later through
     * setLandStyle, and createMultiMediaControl reads it at once, so setLandStyle has to come
     * first.
     */
    public EBookMultiMediaofAtom(Context context, EBookMultiMedia objMultiMediaAtom)
    {
        super(context);
        m_context = context;
        m_objMultiMediaAtom = objMultiMediaAtom;
        m_objDoc = m_objMultiMediaAtom.getDocument();
        drawBorder();
    }

    public void createMultiMediaControl(Context context)
    {
        m_objTextView = m_objMultiMediaAttrib.getTextAtom();
        // On ACTION_DOWN while the text is showing, this atom becomes the document's focus and
        // input atom, the click time is recorded and edit mode is switched on. Returning false
        // lets the text view handle the touch as well.
        m_objTextView.getEbooktextView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (m_objTextView.getVisibility() == View.VISIBLE) {
                        long nClickTime = System.currentTimeMillis();
                        m_objDoc.setFocusAtom(m_objMultiMediaAtom);
                        m_objDoc.setFocusInputAtom(EBookMultiMediaofAtom.this);
                        m_objDoc.setEBookTextClickTime(nClickTime);
                        m_objTextView.setEditMode(true);
                    }
                }
                return false;
            }
        });
        m_objTextView.getEditView();

        m_objImageView = m_objMultiMediaAttrib.getImageAtom();

        m_objMediaControl = m_objMultiMediaAttrib.getMediaAtom();
        m_objMediaControl.createMediaPlayer(context);
        // The media file is set before createMediaPlayer adds the control. initMediaPlayer then
        // hides it until a kind is chosen.
        m_objMediaControl.setMediaFile(((EBookMediaAttrib)m_objMultiMediaAttrib.getEbookMediaAttrib()).getM_strFilePath());
        createMediaPlayer();

        // initMediaPlayer has already added the media control. initContentsView adds the text and
        // image views after it, and the tab bar is added last, with its Z of 10 keeping it on top.
        initContentsView();

        // Inflated with no parent. initTabLayout adds it with match-parent width and wrap-content
        // height.
        m_tabLayout = View.inflate(context, R.layout.multimedia_navigation_bar, null);
        initTabLayout();

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Focus gain records the scroll row position. Focus loss writes a changed value back into
        // that row.
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    focusGainProc();
                else {
                    focusLostProc();
                }
            }
        });
    }

    private void initContentsView()
    {
        // resetSettings leaves the text and image children hidden and empty before they are
        // attached.
        resetSettings();

        addView(m_objTextView);
        addView(m_objImageView);
    }

    /**
     * Lays a white thumbnail view and a bookmark mark over the content and hides the text, image
     * and media children. Tapping the thumbnail removes the overlay and shows the child that
     * matches selectedType.
     */
    public void createThumbnail(int nIndex, String value)
    {
        // Any existing overlay is removed first so that repeated calls do not stack two overlays.
        if (m_thumbnailView != null && m_thumbnailView.getParent() != null) {
            removeView(m_thumbnailView);
            removeView(m_thumbnailMark);
        }
        // Returns without an overlay when the index is negative and either equals -2 or comes with
        // an empty value. Examples: (-2, "x.jpg") returns, (-1, "") returns, (-1, "/a.jpg") goes
        // on with that path, and (0, "") goes on using list entry 0.
        if ((nIndex == -2 || StringLib.isEmpty(value) == true) && nIndex < 0)
            return;

        m_nThumbnailIndex = nIndex;
        m_thumbnailView = new ImageView(m_context);

        m_thumbnailMark = new ImageView(m_context);
        m_thumbnailMark.setImageResource(R.drawable.bookmark);
        // The mark is 30 units square, scaled by GraphicLib's X and Y factors, with a 5 px margin
        // at top and left.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (30 * GraphicLib.s_fScale), (int) (30 * GraphicLib.s_fScaleY));
        layoutParams.setMargins(5, 5, 0, 0);
        m_thumbnailMark.setLayoutParams(layoutParams);

        m_objTextView.setVisibility(GONE);
        m_objImageView.setVisibility(GONE);
        m_objMediaControl.setVisibility(GONE);

        int nTrimmingType = m_objMultiMediaAttrib.getTrimmingType();
        int nWidth = (int)m_objMultiMediaAttrib.getThumbnailWidth();
        int nHeight = (int)m_objMultiMediaAttrib.getThumbnailHeight();

        m_morePicText = m_objImageView.getMorePicText();
        if (m_morePicText != null)
            m_morePicText.setVisibility(GONE);

        if (StringLib.isEmpty(value) == false) {
            if (value.startsWith("@path") == true) {
                // Stored "@path" values are resolved by the atom through getMediaFilePath, with
                // true as the flag and the current selectedType.
                value = EBookMultiMediaofAtom.this.m_objMultiMediaAtom.getMediaFilePath(value, true, selectedType);
            }
        }
        else if ( nIndex > -1 ) {
            // An empty value with an index takes that entry from m_strImgPathList, so the list
            // must already hold that many images.
            value = m_strImgPathList.get(nIndex);
        }
        else
        {
            if ( m_strImgPathList != null && m_strImgPathList.size() != 0 && m_nThumbnailIndex == -2 ) {
                if ( m_strThumbnailPath.equals("") ) {
                }
            }
        }


        // This first size fills the view inside the border. Once the bitmap arrives,
        // loadPathBitmap replaces it with a size based on the thumbnail's shape.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getWidth() - (m_nBorderStrokeWidth * 2), getHeight() - (m_nBorderStrokeWidth * 2), Gravity.CENTER);
        m_thumbnailView.setLayoutParams(params);
        loadPathBitmap(value, nWidth, nHeight, nTrimmingType);

        // With the caption on top (position 0), the thumbnail moves down by half the scaled
        // caption height and the mark by the full height, so neither covers the caption box.
        if (m_objMultiMediaAttrib.isSubText() && m_objMultiMediaAttrib.getSubTextPos() == 0) {
            m_thumbnailView.setY((float)(m_objMultiMediaAttrib.getSubTextHeight() * GraphicLib.s_fScaleY / 2.0));
            m_thumbnailMark.setY((float)(m_objMultiMediaAttrib.getSubTextHeight() * GraphicLib.s_fScaleY));
        }

        m_thumbnailView.setBackgroundColor(Color.WHITE);
        m_thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeView(m_thumbnailView);
                removeView(m_thumbnailMark);

                if (m_morePicText != null)
                    m_morePicText.setVisibility(VISIBLE);

                switch (selectedType) {
                    case 0: //text
                        m_objTextView.setVisibility(VISIBLE);
                        break;
                    case 1: //image
                        m_objImageView.setVisibility(VISIBLE);
                        break;
                    case 2: //video
                    case 3: //audio
                        m_objMediaControl.setVisibility(VISIBLE);
                        break;
                }
                // For images, the stored list is applied to the image view again, so the pictures
                // are rebuilt after the overlay is dismissed.
                if (selectedType == 1)
                    setContents(m_strImgPathList);
            }
        });
        addView(m_thumbnailView);
        addView(m_thumbnailMark);

    }
    /**
     * Adds the caption box once; later calls return early. The atom's rect is grown by the caption
     * height only for moveControl and then set back. For example, a rect 200 high with a 40 high
     * caption is laid out at 240, but the atom keeps 200.
     */
    public void createSubTextBox() {
        if (m_subTextBox != null)
            return;

        m_subTextBox = new EditText(m_context);
        m_subTextBox.setGravity(Gravity.CENTER);
        GraphicLib.setFontSize(m_subTextBox, 18);
        m_subTextBox.setBackground(null);
        m_subTextBox.setTag("subText");

        Rect objRect = GraphicLib.getScaleRect(m_objMultiMediaAtom.getRect());
        int width = objRect.width();

        if (m_objMultiMediaAttrib.getSubTextPos() == 0) {
            Rectangle movedRect = m_objMultiMediaAtom.getRect();
            int orgHeight = movedRect.getHeight();
            movedRect.setHeight((int)(orgHeight + m_objMultiMediaAttrib.getSubTextHeight()));
            m_objMultiMediaAtom.setRect(movedRect);
            m_objMultiMediaAtom.moveControl(EBookMultiMediaofAtom.this, movedRect);
            movedRect.setHeight(orgHeight);
            m_objMultiMediaAtom.setRect(movedRect);

            // Position 0 puts the caption at the top of the view. Any other position puts it at
            // getHeight(), which is read after moveControl, so the caption sits below the content.
            m_subTextBox.setY(0);

        } else {
            Rectangle movedRect = m_objMultiMediaAtom.getRect();
            int orgHeight = movedRect.getHeight();
            movedRect.setHeight((int)(orgHeight + m_objMultiMediaAttrib.getSubTextHeight()));
            m_objMultiMediaAtom.setRect(movedRect);
            m_objMultiMediaAtom.moveControl(EBookMultiMediaofAtom.this, movedRect);
            movedRect.setHeight(orgHeight);
            m_objMultiMediaAtom.setRect(movedRect);

            m_subTextBox.setY(getHeight());
        }
        // Width is the atom rect scaled to the screen, and height is the caption height scaled by
        // the Y factor.
        addView(m_subTextBox, width, (int)(m_objMultiMediaAttrib.getSubTextHeight() * GraphicLib.s_fScaleY));
    }

    public void initTabLayout() {
        // Z of 10 keeps the tab bar drawn above the content, the thumbnail and the caption. Mode 0
        // starts it on the kind menu.
        m_tabLayout.setZ(10);
        RelativeLayout.LayoutParams tabLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        m_tabMenu = m_tabLayout.findViewById(R.id.multimedia_menu_tab);
        m_textBtn = m_tabLayout.findViewById(R.id.multimedia_text_btn);
        m_imageBtn = m_tabLayout.findViewById(R.id.multimedia_image_btn);
        m_videoBtn = m_tabLayout.findViewById(R.id.multimedia_video_btn);
        m_audioBtn = m_tabLayout.findViewById(R.id.multimedia_audio_btn);
        m_modifyBtn = m_tabLayout.findViewById(R.id.multimedia_modify_btn);
        setTabEventListener();
        setTabVisibility(0);

        addView(m_tabLayout, tabLayout);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here takes the whole gesture away from the children while the view is
        // disabled.
        if (m_bIsEnabled == false)
            return true;
        // On ACTION_UP the view asks for focus, which runs focusGainProc. Returning false still
        // passes the event down to the children.
        if (ev.getAction() == MotionEvent.ACTION_UP ) {
            if ( m_bIsFocus == false )
                requestFocus();
        }

        return false;
    }

    /**
     * In read-only mode the kind buttons do nothing. Otherwise each one shows its child, switches
     * the tab bar to the modify button and, for the media kinds, opens the gallery with its own
     * request code.
     */
    private void setTabEventListener() {
        m_textBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_objMultiMediaAttrib.isReadOnly())
                    return;
                setContentsVisibility(0, VISIBLE);
                setTabVisibility(1);
                selectedType = 0;
            }
        });
        m_imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_objMultiMediaAttrib.isReadOnly())
                    return;
                setContentsVisibility(1, VISIBLE);
                setTabVisibility(1);
                openGallery(1, 1004, m_nScrollPos);

                // startActivityForResult returns at once, so selectedType is already set by the
                // time the activity result is delivered.
                selectedType = 1;
            }
        });
        m_videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_objMultiMediaAttrib.isReadOnly())
                    return;
                setContentsVisibility(2, VISIBLE);
                setTabVisibility(1);
                openGallery(2, 1005, m_nScrollPos);

                selectedType = 2;
            }
        });
        m_audioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_objMultiMediaAttrib.isReadOnly())
                    return;
                setContentsVisibility(3, VISIBLE);
                setTabVisibility(1);
                openGallery(3, 1006, m_nScrollPos);

                selectedType = 3;
            }
        });
        // The dialog lists three items when thumbnails are enabled (set thumbnail, view thumbnail,
        // delete) and only delete otherwise. The chosen index goes to selectMenu, whose two
        // switches follow these same lists.
        m_modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objDoc.getActivityCtx());
                builder.setTitle("");
                String[] items;
                if ( m_objMultiMediaAttrib.isCreateThumbnail() )
                    items = new String[] { "썸네일 설정하기", "썸네일 보기", "삭제하기"};
                else
                    items = new String[] {"삭제하기"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectMenu(which);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Starts the gallery activity from the atom's activity context, so the result returns to that
     * activity under nRequestCode. Kinds 1 to 3 pick content, and kind 4 is used by
     * selectThumbnail to pick a thumbnail.
     */
    private void openGallery(int nType, int nRequestCode, int nScrollPos) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(m_context, EBookMultiMediaGalleryActivity.class);
        bundle.putString("MULTIMEDIA_VAR", m_objMultiMediaAttrib.getProperVar());
        bundle.putInt("MULTIMEDIA_TYPE", nType);
        bundle.putInt("MULTIMEDIA_SCROLL_POS", nScrollPos);
        bundle.putBoolean("INPUTROW_DIALOG", m_bIsInputRowDialog);
        intent.putExtras(bundle);
        ((Activity)m_objMultiMediaAtom.getActivityContext()).startActivityForResult(intent, nRequestCode);
    }

    /**
     * Kind 0 fills the text view. Every other kind passes the value to setMediaFile, and then the
     * matching child is shown.
     */
    public void setContents(int nType, String value, boolean isRtf) {
        if (nType == 0)
            setInputText(value, isRtf);
        else
            setMediaFile(value);
        setContentsVisibility(nType, VISIBLE);
    }

    /**
     * The list is kept as m_strImgPathList. When the image attribute's view type is -1 the image
     * view builds its default layout; otherwise each path is set with its position index.
     */
    public void setContents(ArrayList<String> value) {
        m_strImgPathList = value;

        m_objImageView.setImageList(value);
        if (((EBookImageAttrib)m_objMultiMediaAttrib.getEbookImageAttrib()).getImageViewType() == -1) {
            setImageView();
        }
        else {
            for (int i = 0; i < value.size();i++) {
                setImageView(value.get(i), i);
            }
        }
        m_objImageView.setVisibility(VISIBLE);
    }

    /**
     * Kinds 2 and 3 share the media control. Kinds outside 0 to 3 change nothing.
     */
    public void setContentsVisibility(int nType, int nVisible) {
        switch (nType) {
            case 0:
                m_objTextView.setVisibility(nVisible);
                break;
            case 1:
                m_objImageView.setVisibility(nVisible);
                break;
            case 2:
            case 3:
                m_objMediaControl.setVisibility(nVisible);
                break;
        }
    }

    /**
     * Mode 0 shows the kind menu and hides the modify button; any other mode does the reverse.
     * Read-only hides the modify button in both cases.
     */
    public void setTabVisibility(int nMode) {
        m_tabLayout.setVisibility(VISIBLE);
        if (nMode == 0) {
            m_tabMenu.setVisibility(VISIBLE);
            m_modifyBtn.setVisibility(GONE);
        }
        else {
            m_tabMenu.setVisibility(GONE);
            m_modifyBtn.setVisibility(VISIBLE);
        }

        if ( m_objMultiMediaAttrib.isReadOnly() )
            m_modifyBtn.setVisibility(GONE);
    }

    public void setSubTextBoxVisibility(int nMode) {
        if (m_subTextBox != null) {
            m_subTextBox.setVisibility(nMode);
        }
    }

    public void setTabLayoutVisibility(int nMode) {
        if (m_tabLayout != null)
            m_tabLayout.setVisibility(nMode);
    }

    /**
     * Clears the thumbnail, caption text, upload stamp and file names, stops any playing media,
     * and hides every child. selectedType is not changed. The caption box itself is removed only
     * when selectedType is 0; otherwise only its text is emptied.
     */
    public void resetSettings()
    {
        if (m_thumbnailView != null) {
            removeView(m_thumbnailView);
            removeView(m_thumbnailMark);
            m_thumbnailView.setImageDrawable(null);
        }
        m_nThumbnailIndex = -2;
        m_thumbnailBitmap = null;
        m_strThumbnailPath = "";
        m_strSubTextData = "";
        m_strUploadTime = "";
        m_arFileName = null;

        if (m_subTextBox != null)
        {
            m_subTextBox.setText("");
            // setValue sets selectedType before it calls this method, so whether the box is
            // dropped depends on the kind being loaded.
            if (selectedType == 0 ) {
                removeView(m_subTextBox);
                m_subTextBox = null;
                Rectangle movedRect = m_objMultiMediaAtom.getRect();
                m_objMultiMediaAtom.setRect(movedRect);
                m_objMultiMediaAtom.moveControl(EBookMultiMediaofAtom.this, movedRect);
                m_objMultiMediaAtom.invalidate();
            }
        }
        m_objTextView.setVisibility(GONE);
        m_objTextView.setValue("", false);
        m_objTextView.clear();

        m_objImageView.setVisibility(GONE);
        m_objImageView.clearImage();

        if( m_objMediaControl != null )
        {
            // Media is stopped and reset only while it is playing. Its URL is emptied in every
            // case.
            if ( m_objMediaControl.getIsPlaying() == true ) {
                m_objMediaControl.setStop();
                m_objMediaControl.setMediaReset();
            }
            m_objMediaControl.setVisibility(GONE);
            m_objMediaControl.setURL("");
        }
    }

    public void setInputText(String value, boolean isRtf) {
        m_objTextView.setValue(value, isRtf);
    }

    public String getInputText() {
        return m_objTextView.getText().toString();
    }

    public void setImageView() {
        m_objImageView.createDefaultEBookMultiMediaImageView();
    }

    public void setImageView(String strName, int nIndex) {
        m_objImageView.setEBookMultiMediaImage(strName, nIndex, false);
    }

    public void createMediaPlayer() {
        initMediaPlayer();
    }

    /**
     * The control starts hidden. It moves down by the full scaled caption height when the caption
     * is on top, and it takes the media atom's scaled rect size with padding equal to the border,
     * so the frame stays visible around it.
     */
    private void initMediaPlayer() {
        m_objMediaControl.setVisibility(GONE);
        if (m_objMultiMediaAttrib.isSubText() && m_objMultiMediaAttrib.getSubTextPos() == 0) {
            m_objMediaControl.setY((float)(m_objMultiMediaAttrib.getSubTextHeight() * GraphicLib.s_fScaleY));

        }
        Rectangle orgRect = m_objMediaControl.getEBookMedia().getRect();
        Rect objRect = GraphicLib.getScaleRect(orgRect);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(objRect.width(), objRect.height());
        m_objMediaControl.setLayoutParams(params);
        m_objMediaControl.setPadding(m_nBorderStrokeWidth, m_nBorderStrokeWidth, m_nBorderStrokeWidth, m_nBorderStrokeWidth);
        addView(m_objMediaControl);
    }

    /**
     * Loads an existing regular file, or any string beginning with "rtsp:" or "http:". Any other
     * string, including an empty one, stops and resets the player instead.
     */
    public void setMediaFile(String file) {
        File source = new File(file);
        if ( source.exists() == true && source.isFile() == true )
            m_objMediaControl.setMediaFile(file);
        else if ( file.startsWith("rtsp:") == true || file.startsWith("http:") == true )
            m_objMediaControl.setMediaFile(file);
        else {
            m_objMediaControl.setStop();
            m_objMediaControl.setMediaReset();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Drawing is handed to the FrameAtomLayout overload, which also receives the atom.
        super.onDraw(canvas, m_objMultiMediaAtom);
    }

    public void drawBorder() {

        // White fill with a black stroke of m_nBorderStrokeWidth pixels, set as the view
        // background.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(m_nBorderStrokeWidth, Color.BLACK);
        setBackground(gradientDrawable);
    }

    public boolean getMp3() {
        return m_objMediaControl.getMp3();
    }

    /**
     * Sets visibility to VISIBLE and back through the override below, so the media control's state
     * is worked out again. A view that was GONE ends with its media hidden and stopped, and a
     * visible one ends with media shown unless the attribute is hidden.
     */
    public void setCreatePlay() {
        int visi = getVisibility();

        setVisibility(VISIBLE);
        setVisibility(visi);
    }

    public void onDestroyProc() {
        // Stops only media that is playing. A control that was never created is skipped.
        if( m_objMediaControl != null && m_objMediaControl.getIsPlaying() )
            m_objMediaControl.setStop();
    }

    public void setURL( String url) {
        m_objMediaControl.setURL(url);
    }

    @Override
    public void setVisibility(int visibility) {
        // The media control stays null until createMultiMediaControl runs, hence the check.
        // Showing the view brings the control back unless the attribute is hidden, and hiding the
        // view also stops playback.
        super.setVisibility(visibility);

        if ( m_objMediaControl != null) {
            if (visibility == View.VISIBLE) {

                if ( m_objMultiMediaAttrib.isHidden() )
                    m_objMediaControl.setVisibility(GONE);
                else
                    m_objMediaControl.setVisibility(VISIBLE);

            } else {
                m_objMediaControl.setVisibility(GONE);
                m_objMediaControl.setStop();
            }
        }
    }

    /**
     * True hides the media control and false shows it. The frame's own visibility does not change.
     */
    public void setVisibility(boolean bVisi)
    {
        if ( m_objMediaControl != null ) {
            m_objMediaControl.setVisibility(bVisi == true ? GONE : VISIBLE);
        }
    }

    /**
     * The Attrib passed in must be an EBookMultiMediaAttrib, or the cast throws
     * ClassCastException.
     */
    public void setLandStyle(Attrib objAttrib) {
        m_objMultiMediaAttrib = (EBookMultiMediaAttrib)objAttrib;
    }

    @Override
    public String getValue()
    {
        int nType = getSelectedType();
        if ( nType == -1 )
            return "";

        if (m_objMultiMediaAttrib.isAutoUpLoad() == true && m_strUploadTime.isEmpty()) {
            long now = System.currentTimeMillis() + 9 * 60 * 60 * 1000; //UTC+9
            Date date = new Date(now);
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            // The same m_strUploadTime is used for the renamed paths in getData and the file names
            // in serverUpload. It is taken once per pick (setFileName clears it), so getValue must
            // run before serverUpload, and later readings keep the names the upload used.
            m_strUploadTime = sdfNow.format(date);
        }

        String value = null;

        int nSelect = -1;
        String strThumbnailData = null;
        // The thumbnail index and path are read only for media kinds. For text, Cut stays -1 and
        // there is no path.
        if (nType != 0)
        {
            nSelect = getThumbnailIndex();
            strThumbnailData = getThumbnailData();
        }

        String strSubTextData = getSubTextData();
        // For kind 1 with no image list, getData returns an empty list and MediaData becomes an
        // empty array.
        ArrayList<String> arMediaData = getData();

        try {
            JSONObject objMainJson = new JSONObject();
            objMainJson.put("Type", "" + nType);   //Type
            if (m_objMultiMediaAttrib.isCreateThumbnail() == true) {
                JSONObject objThumbnailJson = new JSONObject();
                objThumbnailJson.put("Cut", nSelect); //Thumbnail Index
                // "path" is written only for an explicit thumbnail (Cut -1) whose data is not
                // null. An indexed thumbnail is saved by its index alone.
                if (nSelect == -1 && strThumbnailData != null)
                    objThumbnailJson.put("path", strThumbnailData);
                objMainJson.put("ThumbnailData", objThumbnailJson);
            }

            if( strSubTextData != null && strSubTextData.equals("") == false )
            {
                JSONObject objSubTextJson = new JSONObject();
                objSubTextJson.put("Text", strSubTextData);
                objMainJson.put("SubTextData", objSubTextJson);
            }

            if (nType == 0) // Text
                objMainJson.put("TextData", arMediaData.get(0));
            else //Else - add path ( image, video, audio )
            {
                JSONArray objMediaJson = new JSONArray();
                for (int i = 0; i < arMediaData.size(); i++) {
                    JSONObject temp = new JSONObject();
                    temp.put("Path", arMediaData.get(i));
                    objMediaJson.put(temp);
                }
                objMainJson.put("MediaData", objMediaJson);
            }
            value = objMainJson.toString();
            boolean isLocalServer = m_objDoc.getEnvironmentInfo().isLocalTopcomm();
            // JSON output escapes slashes, and for media kinds every escaped slash is turned back
            // into a plain one. A local server also gets doubled backslashes collapsed, so
            // "@path:\\a\\b.jpg" is stored as "@path:\a\b.jpg". setValue undoes that before it
            // parses.
            if( nType != 0 )
            {
                if ( isLocalServer == true ) {
                    value = value.replace("\\/", "/").replace("\\\\", "\\");
                }
                else {
                    value = value.replace("\\/", "/");   //같은 경로 처리
                }
            }
            else
            {
                if ( isLocalServer == true ) {
                    value = value.replace("\\\\", "\\");
                }
            }
        }
        catch (JSONException e) { e.printStackTrace(); }
        // When a JSONException is thrown, null is returned. focusLostProc checks for null before
        // it compares values.
        return value;
    }

    @Override
    public void setValue( String value )
    {
        if (m_strImgPathList != null)
            m_strImgPathList = null;
        // An empty value clears the children and returns to the kind menu without parsing.
        // selectedType keeps its old value here.
        if (value.equals(""))
        {
            resetSettings();
            setTabVisibility(0);
            return;
        }
        m_strValueBeforeFocus = value;

        try {
            // Non-text values are stored with raw backslashes in paths, which JSON cannot parse.
            // Backslashes are doubled first, except for the sub-text caption's own escapes, while
            // text values are left as they are. This is the reverse of the unescaping getValue
            // does for local servers.
            if( value.contains("\"Type\":\"0\"") == false )
                value = escapeStoredValue(value);
            JSONObject objJson = new JSONObject(value);
            // getInt also accepts the quoted string that getValue writes, so {"Type":"1"} reads as
            // 1.
            selectedType = objJson.getInt("Type");

            // Reset runs after the type is known and before thumbnail data is read, so the cleared
            // fields are then filled from the new value.
            resetSettings();

            if (objJson.isNull("ThumbnailData") == false)
            {
                JSONObject thumbnailData = objJson.getJSONObject("ThumbnailData");
                m_nThumbnailIndex = thumbnailData.getInt("Cut");
                if (thumbnailData.isNull("path") == false) {
                    m_strThumbnailPath = thumbnailData.getString("path");
                }
            }

            // Caption data is read only for media kinds. The box is created on demand, and its
            // text is set even when SubTextData is missing, in which case the text stays empty
            // after the reset.
            if( m_objMultiMediaAttrib.isSubText() == true && selectedType != 0  ) {
                if( objJson.isNull("SubTextData") == false )
                {
                    JSONObject objSubTextData = objJson.getJSONObject("SubTextData");
                    m_strSubTextData = objSubTextData.getString("Text");
                }
                createSubTextBox();
                m_subTextBox.setText(m_strSubTextData);
            }

            switch (selectedType) {
                case 0: {
                    String str = null;
                    boolean isRtfData = false;
                    // RTFTextData is preferred over TextData. If neither is present, str stays
                    // null and setInputText receives null.
                    if( objJson.isNull("RTFTextData") == false ) {
                        str = objJson.getString("RTFTextData");
                        isRtfData = true;
                    }
                    else if( objJson.isNull("TextData") == false )
                        str = objJson.getString("TextData");
                    setContents(selectedType, str, isRtfData);
                    setTabVisibility(1);
                    TextView textView = m_objTextView.getEbooktextView();
                    textView.setFocusable(true);
                    textView.setFocusableInTouchMode(true);
                    break;
                }
                case 1: {
                    JSONArray arrayData = objJson.getJSONArray("MediaData");
                    ArrayList<String> array = new ArrayList<>();
                    for (int i = 0; i < arrayData.length(); i++) {
                        JSONObject tempData = arrayData.getJSONObject(i);
                        // Each stored path is resolved with false as the flag, whereas
                        // createThumbnail resolves "@path" values with true.
                        String str = m_objMultiMediaAtom.getMediaFilePath(tempData.getString("Path"), false, selectedType);
                        array.add(str);
                    }
                    setContents(array);
                    setContentsVisibility(selectedType, VISIBLE);
                    setTabVisibility(1);
                    break;
                }
                case 2:
                case 3: {
                    // Video and audio keep a single path, so only the first MediaData entry is
                    // used.
                    JSONArray tempArray = objJson.getJSONArray("MediaData");
                    JSONObject tempJson = tempArray.getJSONObject(0);
                    String str = tempJson.getString("Path");
                    str = m_objMultiMediaAtom.getMediaFilePath(str, false, selectedType);
                    setContents(selectedType, str, false);
                    setTabVisibility(1);
                    break;
                }
            }

            // The overlay is built last, over the content that was just loaded. With Cut -2 and no
            // path, createThumbnail returns without adding one.
            if ( selectedType != 0 && m_objMultiMediaAttrib.isCreateThumbnail() ) {
                createThumbnail(m_nThumbnailIndex, m_strThumbnailPath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads each selected media file for non-text content. Nothing is sent for text or on a
     * local server. Returns false when a file was not taken (an error, a status other than 200, or
     * setFileName never called, so m_arFileName is null).
     */
    public boolean serverUpload()
    {
        // Text is never uploaded, so kind 0 counts as success.
        int nSelectType = getSelectedType();
        if ( nSelectType == 0 )
            return true;

        boolean isLocalServer = m_objDoc.getEnvironmentInfo().isLocalTopcomm();
        if ( isLocalServer == true )
            return true;

        String strURL;
        String strDir = "";
        boolean bResult = true;

        try {
            // With auto folder on, the kind picks the server directory parameter. Otherwise no
            // Directory parameter is sent.
            if ( m_objMultiMediaAttrib.isAutoFolder() ) {
                if ( nSelectType == 1 )
                    strDir = "image";
                else if ( nSelectType == 2 )
                    strDir = "video";
                else if ( nSelectType == 3)
                    strDir = "audio";
            }

            // getOriginPath must return at least as many paths as there are file names. A missing
            // list or a short list throws inside the try, and the method returns false.
            int nCount = m_arFileName.size();
            ArrayList<String> arOriginFilePath = getOriginPath();
            for ( int i = 0; i < nCount; i++) {
                // The URL is rebuilt for each file, for example server +
                // "/ups/UploadSimple.do?Directory=image&fileName=a_S.jpg&Kind=1". URLEncoder turns
                // spaces into "+".
                strURL = m_objDoc.getEnvironmentInfo().getServerAddress() + "/ups/UploadSimple.do?";
                String strFileName = m_arFileName.get(i);
                // The stamp goes before the last dot, or at the end when there is none. Example:
                // "a.jpg" with stamp 20240101 becomes "a_20240101.jpg".
                strFileName = getUploadName(strFileName);
                if (StringLib.isEmpty(strDir) == false)
                    strURL += "Directory=" + strDir + "&";
                strURL += "fileName=" + URLEncoder.encode(strFileName, "UTF-8") + "&";
                strURL += "Kind=1";

                File file = new File(arOriginFilePath.get(i));
                // A failed file does not stop the loop. The remaining files are still sent, and
                // the result becomes false.
                if (executeHttpFileAction(strURL, strFileName, file) == false)
                    bResult = false;
            }
        }
        catch (Exception e) { bResult = false; }
        return bResult;
    }

    public int getSelectedType()
    {
        return selectedType;
    }

    public boolean getAtomFocus()
    {
        return m_Focus;
    }
    public void setAtomFocust( boolean b)
    {
        m_Focus = b;
    }
    public ArrayList getMultiMediaFilePath()
    {
        return m_arMediaFilePath;
    }
    public void setStrImgPathList(ArrayList<String> s)
    {
        // Only an image-kind view accepts a new list; for other kinds the call does nothing.
        if ( selectedType != 1 )
            return;
        this.m_strImgPathList = s;
    }

    /**
     * Reads the thumbnail blob from the database with book index 1. The WHERE clause comes from
     * the atom, or from the scroll atom for this row when a scroll atom exists and the scroll
     * index is 0 or more. Returns null when there is no SQL model or any of the four service
     * exceptions is thrown.
     */
    public byte[] openThumbnailBitmap()
    {
        byte[] objByteData = null;

        SQLModel objModel = m_objDoc.getSQLModel();
        if (objModel == null)
            return objByteData;

        int bookIdx = 1;
        String tableData = m_objMultiMediaAtom.getDBInfo(bookIdx, false);

        String strField = m_objMultiMediaAttrib.getThumbnailDBFieldName();
        String strWhere = m_objMultiMediaAtom.getExternalWhere(tableData);

        if( m_objMultiMediaAtom.getScrollAtom() != null ) {
            int scrollid = this.m_objMultiMediaAttrib.getScrollIndexNum();
            Scrollable objAtom = this.m_objMultiMediaAtom.getScrollAtom();
            if (-1 < scrollid) {
                strWhere = objAtom.getExternalWhere(tableData, scrollid);
            }
        }

        String strSqlData = "SELECT " +
                strField +
                " FROM " +
                tableData +
                " WHERE " +
                strWhere;

        String strModuleKey = objModel.getModuleKey(bookIdx);
        try {
            objByteData = (byte[]) DataService.executeOpenBlob(strSqlData,
                    "22", 0, strModuleKey, true);
        } catch (PQDataServiceException e) {
            objByteData = null;
        } catch (PQRemoteException e) {
            objByteData = null;
        } catch (PQLocalDBException e) {
            objByteData = null;
        } catch (PQSessionTimeOutException e) {
            objByteData = null;
        }

        return objByteData;
    }

    public byte[] getThumbnailBitmap() {
        // Encodes the last loaded thumbnail as JPEG at quality 100. Returns null before any load
        // and after a failed one.
        if (m_thumbnailBitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            m_thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            return byteArray;
        }
        else
            return null;
    }
    public void setSubTextBox(boolean isCreate) {
        if (m_subTextBox != null) {
            if (isCreate)
                m_subTextBox.setVisibility(VISIBLE);
            else
                m_subTextBox.setVisibility(GONE);
        }
    }

    private void selectMenu(int nIndex) {
        // The indexes match the dialog lists built in setTabEventListener: three items with
        // thumbnails enabled, only delete without.
        if ( m_objMultiMediaAttrib.isCreateThumbnail() ) {
            switch (nIndex) {
                case 0: // Thumbnail Setting
                    chooseThumbnail();
                    break;
                case 1: // Thumbnail View
                    replayThumbnail();
                    break;
                case 2: // Delete
                    clickModifyDelete();
                    break;
            }
        }
        else {
            switch (nIndex) {
                case 0: // Delete
                    clickModifyDelete();
                    break;
            }

        }
    }

    private void clickModifyDelete() {
        // After the reset, edit mode ends and the tab bar goes back to the kind menu. clear()
        // empties the existing list object rather than replacing the reference.
        resetSettings();
        m_objTextView.setEditMode(false);
        setTabVisibility(0);

        if (m_strImgPathList != null)
            m_strImgPathList.clear();

        m_morePicText = m_objImageView.getMorePicText();
        if (m_morePicText != null) {
            m_morePicText.setVisibility(GONE);
            m_morePicText = null;
        }

        // For media kinds with a caption, the atom view at m_nScrollPos is laid out again at the
        // stored rect and the caption box is dropped. resetSettings has already removed the box
        // when the kind is text.
        if( m_objMultiMediaAttrib.isSubText() == true && selectedType != 0  ) {
            if (m_objMultiMediaAttrib.getSubTextPos() == 0) {
                Rectangle movedRect = m_objMultiMediaAtom.getRect();
                m_objMultiMediaAtom.setRect(movedRect);
                m_objMultiMediaAtom.moveControl(m_objMultiMediaAtom.getAtomView(m_nScrollPos), movedRect);
                removeView(m_subTextBox);
                m_subTextBox = null;

            } else {
                Rectangle movedRect = m_objMultiMediaAtom.getRect();
                m_objMultiMediaAtom.setRect(movedRect);
                m_objMultiMediaAtom.moveControl(m_objMultiMediaAtom.getAtomView(m_nScrollPos), movedRect);
                removeView(m_subTextBox);
                m_subTextBox = null;
            }
        }
    }

    private void replayThumbnail() {
        // Hides every child and attaches the overlay only while it is detached, so calling this
        // twice does not add it twice. Without an overlay, the field is left blank.
        m_objTextView.setVisibility(GONE);
        m_objImageView.setVisibility(GONE);
        m_objMediaControl.setVisibility(GONE);
        m_morePicText = m_objImageView.getMorePicText();
        if (m_morePicText != null) {
            m_morePicText.setVisibility(GONE);
        }

        if (m_thumbnailView != null && m_thumbnailView.getParent() == null) {
            addView(m_thumbnailView);
            addView(m_thumbnailMark);
        }
    }
    private void chooseThumbnail() {

        // Lists one item per image plus a last item that opens the gallery. Each label is the path
        // after the project name and one separator: with project "Book", "/x/Book/img/a.jpg" gives
        // index 3 + 4 + 1 = 8 and the label "img/a.jpg".
        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objDoc.getActivityCtx());
        builder.setTitle("");
        String[] items;
        if ( m_strImgPathList == null || m_strImgPathList.size() == 0 )
            items = new String[] { "찾아보기"};
        else {
            items = new String[m_strImgPathList.size() + 1];
            for (int i = 0; i < items.length; i++) {
                if ( i == items.length - 1 )
                    items[i] = "찾아보기";
                else {
                    String strProjectName = m_objDoc.getProjectName();
                    int nIndex = m_strImgPathList.get(i).indexOf(strProjectName) + strProjectName.length() + 1;
                    items[i] = m_strImgPathList.get(i).substring(nIndex);
                }
            }
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selectThumbnail(which);
            }
        });
        builder.show();

    }

    private void selectThumbnail(int nId) {
        // An empty list, or the last item, opens the gallery as kind 4 with request code 1007. Any
        // other item makes that image the thumbnail and shows the overlay at once.
        if ( m_strImgPathList == null || m_strImgPathList.size() == 0 ) {
            openGallery(4, 1007, m_nScrollPos);
        }
        else if (nId == m_strImgPathList.size()) { //Gallery
            openGallery(4, 1007, m_nScrollPos);
        }
        else {  //Selected from the list
            m_nThumbnailIndex = nId;
            createThumbnail(nId, m_strImgPathList.get(nId));
            replayThumbnail();
        }
    }

    /**
     * Index -1 marks an explicit path, so getValue writes it under "path" instead of relying on
     * the index.
     */
    public void setThumbnailPath(String value) {
        m_strThumbnailPath = value;
        m_nThumbnailIndex = -1;
        createThumbnail(m_nThumbnailIndex, value);
        replayThumbnail();
    }

    public int getThumbnailIndex() {
        return m_nThumbnailIndex;
    }
    public String getThumbnailData() {
        String result = m_strThumbnailPath;

        String strDir = FileLib.getProjectPath(m_objMultiMediaAtom.getProjectName());
        if (result.contains(strDir) == true) {
            result = result.replace(strDir, "@path:");
            result = result.replace("/", "\\");
        }
        return result;
    }
    /**
     * Builds the paths to store, in the same order as getOriginPath. Returns null for kind -1.
     */
    public ArrayList<String> getData() {
        ArrayList<String> result = new ArrayList<>();

        String strDir = FileLib.getProjectPath(m_objMultiMediaAtom.getProjectName());
        switch (selectedType) {
            case 0: { //Text
                result.add(m_objTextView.getEbooktextView().getText().toString());
                break;
            }
            case 1: {
                if (m_strImgPathList == null)
                    break;
                for (int i = 0; i < m_strImgPathList.size(); i++ ) {
                    String str = m_strImgPathList.get(i);
                    // With auto upload on, the file name gets the upload stamp S and the "\image"
                    // folder is removed: "/p/Book/image/a.jpg" → "@path:\image\a.jpg" →
                    // "@path:\a_S.jpg". Auto folder alone removes only "\image". Paths outside the
                    // project are kept as they are.
                    if (str.contains(strDir)) {
                        str = str.replace(strDir, "@path:");
                        str = str.replace("/", "\\");
                        if ( m_objMultiMediaAttrib.isAutoUpLoad() == true ) {
                            String strFileName = str.substring(str.lastIndexOf("\\") + 1);
                            String strUploadName = getUploadName(strFileName);
                            str = str.replace(strFileName, strUploadName).replace("\\image", "");
                        }
                        else if (m_objMultiMediaAttrib.isAutoFolder() == true){
                            str = str.replace("\\image", "");
                        }
                    }
                    result.add(str);
                }
                break;
            }
            case 2: //Video
            case 3: { //Audio
                // Video and audio store the one path held by the media control. The folder removed
                // is "\video" or "\audio", depending on the kind.
                String str = m_objMediaControl.getMediaPath();
                if (str.contains(strDir)) {
                    str = str.replace(strDir, "@path:");
                    str = str.replace("/", "\\");
                    if ( m_objMultiMediaAttrib.isAutoUpLoad() == true ) {
                        String strFileName = str.substring(str.lastIndexOf("\\") + 1);
                        String strUploadName = getUploadName(strFileName);
                        str = str.replace(strFileName, strUploadName);
                        if ( selectedType == 2 ) {
                            str = str.replace("\\video", "");
                        }
                        else if ( selectedType == 3) {
                            str = str.replace("\\audio", "");
                        }
                    }
                    else if (m_objMultiMediaAttrib.isAutoFolder() == true){
                        if ( selectedType == 2 ) {
                            str = str.replace("\\video", "");
                        }
                        else if ( selectedType == 3) {
                            str = str.replace("\\audio", "");
                        }
                    }

                }
                result.add(str);
                break;
            }
            default:
                return null;
        }
        return result;
    }

    private String getUploadName(String strFileName) {
        // The stamp goes before the last dot, so "a.b.jpg" becomes "a.b_S.jpg" and "readme"
        // becomes "readme_S". Before getValue sets a stamp, "a.jpg" becomes "a_.jpg".
        int nDot = strFileName.lastIndexOf('.');
        if (nDot < 0)
            return strFileName + "_" + m_strUploadTime;
        return strFileName.substring(0, nDot) + "_" + m_strUploadTime + strFileName.substring(nDot);
    }

    /**
     * Doubles each backslash outside the caption text. Inside the caption, a remote server keeps
     * every backslash together with its next character, and a local server keeps only \", \n, \r
     * and \t, doubling all other backslashes. For example, a local caption a\b becomes a\\b.
     */
    private String escapeStoredValue(String value) {
        String strMarker = "\"SubTextData\":{\"Text\":\"";
        int nStart = value.indexOf(strMarker);
        if (nStart < 0)
            return value.replace("\\", "\\\\");
        nStart += strMarker.length();
        boolean isLocalServer = m_objDoc.getEnvironmentInfo().isLocalTopcomm();
        StringBuilder sb = new StringBuilder(value.substring(0, nStart).replace("\\", "\\\\"));
        int i = nStart;
        // The caption scan stops at the first quote that is not escaped, which ends the caption
        // string.
        while (i < value.length() && value.charAt(i) != '"') {
            char c = value.charAt(i);
            char cNext = (i + 1 < value.length()) ? value.charAt(i + 1) : ' ';
            if (c == '\\' && (isLocalServer == false || cNext == '"' || cNext == 'n' || cNext == 'r' || cNext == 't')) {
                sb.append(c).append(cNext);
                i += 2;
            }
            else {
                sb.append(c == '\\' ? "\\\\" : String.valueOf(c));
                i++;
            }
        }
        // Math.min covers a caption ending in a lone backslash, where i += 2 moves one past the
        // end and substring would otherwise throw.
        sb.append(value.substring(Math.min(i, value.length())).replace("\\", "\\\\"));
        return sb.toString();
    }

    /**
     * Returns the absolute source paths in the same order as getData, so index i matches
     * m_arFileName index i in serverUpload. Returns null for text or no kind.
     */
    public ArrayList<String> getOriginPath() {
        ArrayList<String> result = new ArrayList<>();

        switch (selectedType) {
            case 1: {
                for (int i = 0; i < m_strImgPathList.size(); i++ ) {
                    String str = m_strImgPathList.get(i);
                    result.add(str);
                }
                break;
            }
            case 2: //Video
            case 3: { //Audio
                result.add(m_objMediaControl.getMediaPath());
                break;
            }
            default:
                return null;
        }
        return result;
    }


    public String getSubTextData()
    {
        // Returns null when there is no caption box, and getValue then leaves out SubTextData.
        if (m_subTextBox != null) {
            return m_subTextBox.getText().toString();
        }
        else
            return null;
    }

    public void setEditModeFalse()
    {
        m_objTextView.setEditMode(false);
    }

    /**
     * Glide decodes the image at the configured thumbnail size, and the callbacks run later. The
     * view is sized so that the thumbnail's longer side fills this view: a 300×200 view with a
     * 150×100 thumbnail gives a scale of 2, that is 300×200 less the border, or 294×194.
     */
    private void loadPathBitmap(String value, int nWidth, int nHeight, int nTrimType) {
        // Scoped storage files are loaded through their content uri
        Object objSource = value;
        File imgFile = new File(value);
        if ( FileLib.isScopedStorage(m_context, imgFile) ) {
            objSource = FileLib.getFileUri(m_context, imgFile, true);
        }
        Glide.with(m_context)
                .load(objSource) // Can accept URL, string file path, File object
                .asBitmap()
                .override(nWidth, nHeight)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        int nType;
                        if (nWidth >= nHeight)
                            nType = 1;
                        else
                            nType = 0;

                        double nImgScale = 0;
                        if (nType == 1)
                            nImgScale = (double)getWidth() / (double)nWidth;
                        else
                            nImgScale = (double)getHeight() / (double)nHeight;

                        int tempWidth = (int)(nWidth * nImgScale);
                        int tempHeight = (int)(nHeight * nImgScale);

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tempWidth - (m_nBorderStrokeWidth * 2), tempHeight - (m_nBorderStrokeWidth * 2), Gravity.CENTER);
                        m_thumbnailView.setLayoutParams(params);
                        m_thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);

                        Bitmap displayBitmap;
                        // Trim type 1 crops the decoded bitmap around its center to the
                        // thumbnail's shape. A 400×200 bitmap with a 100×100 target gives ratios
                        // of 4 and 2, so 200 is kept: the crop starts at x 100 and is 200×200.
                        if (nTrimType == 1) {
                            double imageWidth = (double)resource.getWidth();
                            double imageHeight = (double)resource.getHeight();
                            double tempImageWidth = imageWidth / nWidth;
                            double tempImageHeight = imageHeight / nHeight;
                            //origin
                            double nOriginX = 0;
                            double nOriginY = 0;

                            double nBitmapScale, nBMPWidth, nBMPHeight;
                            if (tempImageWidth >= tempImageHeight) {
                                nBitmapScale = tempImageHeight * nWidth;
                                nBitmapScale = (imageWidth - nBitmapScale) / 2;
                                nBMPHeight = imageHeight;
                                nBMPWidth = imageWidth - (nBitmapScale * 2);

                                nOriginX = nBitmapScale;
                                if (nBitmapScale > 0)
                                    nOriginX = nBitmapScale;
                                else
                                    nOriginX = 0;
                            }
                            else {
                                nBitmapScale = tempImageWidth * nHeight;
                                nBitmapScale = (imageHeight - nBitmapScale) / 2;
                                nBMPHeight = imageHeight - (nBitmapScale * 2);
                                nBMPWidth = imageWidth;

                                if (nBitmapScale > 0)
                                    nOriginY = nBitmapScale;
                                else
                                    nOriginY = 0;
                            }
                            displayBitmap = Bitmap.createBitmap(resource, (int)nOriginX, (int)nOriginY, (int)nBMPWidth, (int)nBMPHeight);
                        }
                        else {
                            displayBitmap = resource;
                        }
                        m_thumbnailBitmap = displayBitmap;
                        m_thumbnailView.setImageBitmap(displayBitmap);
                    }
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        int nType;
                        if (nWidth >= nHeight)
                            nType = 1;
                        else
                            nType = 0;

                        double nImgScale = 0;
                        if (nType == 1)
                            nImgScale = (double)getWidth() / (double)nWidth;
                        else
                            nImgScale = (double)getHeight() / (double)nHeight;

                        int tempWidth = (int)(nWidth * nImgScale);
                        int tempHeight = (int)(nHeight * nImgScale);

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tempWidth - (m_nBorderStrokeWidth * 2), tempHeight - (m_nBorderStrokeWidth * 2), Gravity.CENTER);
                        m_thumbnailView.setLayoutParams(params);
                        m_thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        m_thumbnailBitmap = null;
                        m_thumbnailView.setImageResource(R.drawable.ic_lib_delete);
                    }
                });
    }

    /**
     * Runs the same sizing and cropping as loadPathBitmap, but on the database blob. Returns true
     * once a load has started and false when there is no blob. The bitmap itself arrives later in
     * the callbacks.
     */
    private boolean loadByteBitmap(int nWidth, int nHeight, int nTrimType) {

        byte[] image = openThumbnailBitmap();

        if (image != null) {
            Glide.with(m_context)
            .load(image) // Can accept URL, string file path, File object
            .asBitmap()
            .override(nWidth, nHeight)
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    int nType;
                    if (nWidth >= nHeight)
                        nType = 1;
                    else
                        nType = 0;

                    double nImgScale = 0;
                    if (nType == 1)
                        nImgScale = (double)getWidth() / (double)nWidth;
                    else
                        nImgScale = (double)getHeight() / (double)nHeight;

                    int tempWidth = (int)(nWidth * nImgScale);
                    int tempHeight = (int)(nHeight * nImgScale);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tempWidth - (m_nBorderStrokeWidth * 2), tempHeight - (m_nBorderStrokeWidth * 2), Gravity.CENTER);
                    m_thumbnailView.setLayoutParams(params);
                    m_thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);

                    Bitmap displayBitmap;
                    if (nTrimType == 1) {
                        double imageWidth = (double)resource.getWidth();
                        double imageHeight = (double)resource.getHeight();
                        double tempImageWidth = imageWidth / nWidth;
                        double tempImageHeight = imageHeight / nHeight;
                        //origin
                        double nOriginX = 0;
                        double nOriginY = 0;

                        double nBitmapScale, nBMPWidth, nBMPHeight;
                        if (tempImageWidth >= tempImageHeight) {
                            nBitmapScale = tempImageHeight * nWidth;
                            nBitmapScale = (imageWidth - nBitmapScale) / 2;
                            nBMPHeight = imageHeight;
                            nBMPWidth = imageWidth - (nBitmapScale * 2);

                            nOriginX = nBitmapScale;
                            if (nBitmapScale > 0)
                                nOriginX = nBitmapScale;
                            else
                                nOriginX = 0;
                        }
                        else {
                            nBitmapScale = tempImageWidth * nHeight;
                            nBitmapScale = (imageHeight - nBitmapScale) / 2;
                            nBMPHeight = imageHeight - (nBitmapScale * 2);
                            nBMPWidth = imageWidth;

                            if (nBitmapScale > 0)
                                nOriginY = nBitmapScale;
                            else
                                nOriginY = 0;
                        }
                        displayBitmap = Bitmap.createBitmap(resource, (int)nOriginX, (int)nOriginY, (int)nBMPWidth, (int)nBMPHeight);
                    }
                    else {
                        displayBitmap = resource;
                    }
                    m_thumbnailBitmap = displayBitmap;
                    m_thumbnailView.setImageBitmap(displayBitmap);
                }
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    int nType;
                    if (nWidth >= nHeight)
                        nType = 1;
                    else
                        nType = 0;

                    double nImgScale = 0;
                    if (nType == 1)
                        nImgScale = (double)getWidth() / (double)nWidth;
                    else
                        nImgScale = (double)getHeight() / (double)nHeight;

                    int tempWidth = (int)(nWidth * nImgScale);
                    int tempHeight = (int)(nHeight * nImgScale);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tempWidth - (m_nBorderStrokeWidth * 2), tempHeight - (m_nBorderStrokeWidth * 2), Gravity.CENTER);
                    m_thumbnailView.setLayoutParams(params);
                    m_thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    m_thumbnailBitmap = null;
                    m_thumbnailView.setImageResource(R.drawable.ic_lib_delete);
                }
            });
            return true;
        }
        return false;
    }

    public EBookMultiMediaAttrib getAttrib() { return m_objMultiMediaAttrib; }

    public void focusGainProc()
    {
        // Only a view inside an ExtensionScrollAtom takes part. It becomes the document's focus
        // atom and records its row position for focusLostProc.
        if (m_objMultiMediaAtom.getScrollAtom() == null )
            return;
        else if( m_objMultiMediaAtom.getScrollAtom() instanceof ExtensionScrollAtom == false )
            return;

        m_objDoc.setFocusAtom(m_objMultiMediaAtom);
        m_objDoc.setFocusInputAtom(this);
        m_nScrollPos = ((ExtensionScrollAtom)m_objMultiMediaAtom.getScrollAtom()).getViewPosition(this);
    }

    public void focusLostProc()
    {
        // Does nothing until focusGainProc has recorded a row. A changed, non-null value is
        // written into that row and flagged for update under the column of the atom's variable.
        if( m_nScrollPos == -1 )
            return;
        if( m_objMultiMediaAtom.getScrollAtom() == null )
            return;
        else if( m_objMultiMediaAtom.getScrollAtom() instanceof ExtensionScrollAtom == false )
            return;

        ExtensionScrollAtom objAtom = (ExtensionScrollAtom)m_objMultiMediaAtom.getScrollAtom();
        String strValue = getValue();
        if (m_strValueBeforeFocus != null &&
                strValue != null && !strValue.equals(m_strValueBeforeFocus)) {
            objAtom.setValue(m_nScrollPos, m_objMultiMediaAtom.getVarName(), strValue);
            int colIndex = objAtom.getDataRowColIndex(m_objMultiMediaAtom.getVarName());
            objAtom.addUpdateFlag(m_nScrollPos, colIndex, strValue);
        }

    }
    @Override
    public int getScrollRowPos() { return 0; }
    @Override
    public int getScrollColPos() { return 0; }

    @Override
    public void setScrollPosition( int row, int col )  { }

    /**
     * Clearing the stamp makes the next getValue create a fresh one for these names.
     */
    public void setFileName(ArrayList<String> arFileName)
    {
        this.m_arFileName = arFileName;
        m_strUploadTime = "";
    }
    /**
     * Posts the file as multipart part "userfile". Part "filename" carries the atom's variable
     * name, or the upload name when the variable name is empty. The MIME type comes from the text
     * after the last dot, or from the whole name when there is no dot.
     */
    private boolean executeHttpFileAction(String strURL, String fileName, File file) {

        boolean result = true;

        String strUseMimeType = m_objMultiMediaAtom.getVarName();
        if (StringLib.isEmpty(strUseMimeType))
            strUseMimeType = fileName;

        MimeOpener mimeOpener = new MimeOpener();

        String strExt = fileName.substring(fileName.lastIndexOf(".") + 1);
        String strMime = mimeOpener.getUploadType(strExt);

        URL url;
        try {
            url = new URL(strURL);
            // HTTPS uses the platform's default SSL socket factory. Both branches add the "mac"
            // header from InstantService and the shared connection properties.
            if (StringLib.isHttpSecure(strURL) == true) {
                HttpsURLConnection httpSecureConnection = null;
                httpSecureConnection = (HttpsURLConnection) url.openConnection();
                httpSecureConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

                String strFullMac = InstantService.s_strWifiMac;
                DataService.setPropertyUrlConnection(httpSecureConnection, 0);
                httpSecureConnection.setRequestProperty("mac", strFullMac);

                MultipartEntity reqEntity = new MultipartEntity();
                FileBody fb = new FileBody(file, strMime);
                reqEntity.addPart("userfile", fb);

                Charset chars = Charset.defaultCharset();
                try {
                    // The charset always ends up as UTF-8 before the "filename" part is built.
                    chars = StandardCharsets.UTF_8;
                    reqEntity.addPart("filename", new StringBody(strUseMimeType, chars));
                } catch (UnsupportedEncodingException e) { }

                HttpLib.multipost(httpSecureConnection, reqEntity);
                // Success means HTTP 200 only.
                return httpSecureConnection.getResponseCode() == 200;

            } else {    //HTTP
                HttpURLConnection httpConnection = null;
                httpConnection = (HttpURLConnection) url.openConnection();

                String strFullMac = InstantService.s_strWifiMac;
                DataService.setPropertyUrlConnection(httpConnection, 0);
                httpConnection.setRequestProperty("mac", strFullMac);

                MultipartEntity reqEntity = new MultipartEntity();
                FileBody fb = new FileBody(file, strMime);
                reqEntity.addPart("userfile", fb);

                Charset chars = Charset.defaultCharset();
                try {
                    chars = StandardCharsets.UTF_8;
                    reqEntity.addPart("filename", new StringBody(strUseMimeType, chars));
                } catch (UnsupportedEncodingException e) { }

                HttpLib.multipost(httpConnection, reqEntity);
                return httpConnection.getResponseCode() == 200;

            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public boolean getIsInputRowDialog() { return m_bIsInputRowDialog; }
    public void setIsInputRowDialog(boolean bValue) { m_bIsInputRowDialog = bValue; }

    public void setIsEnabled(boolean bValue) { m_bIsEnabled = bValue; }
    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {}
    @Override
    public void hideSoftInputWindow() {}
}
