package com.dorvinia.textopro;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import app.model.TextStyle2;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
													textlayer.OnTextLayerSelected, textlayer.OnTextLayerRemoved, textlayer.OnTextLayerChanged, FontPickerCallbacks.OnFontPicked,
													ShadowCallbacks.OnShadowChanged, stroke.OnStrokeChanged, com.dorvinia.textopro.OnColorPicked {


    RelativeLayout editorLayout, canvasLayout2, bottomLayout, bottomLayout2, alignmentTab, textPanel, tabTextLayout;
	RelativeLayout punchColorTab, textShadowTab, decorationTab;
	RelativeLayout iconE4, iconF4, iconG4;
	RelativeLayout layoutA4, layoutB4, layoutC4;
    HorizontalScrollView horizontalScrollView;
    Button fillButton, strokeButton;
	ImageView backgroundImage, bannerImage, filtersIcon, shadowIcon;
	LinearLayout bottomBar, collapsedBar;
    EditText layer1Edit, layer4Edit;
	SeekBar shadowSeekBar;
	ArrayList textItems;
    ArrayList textItems1;
    ArrayList textItems2;
    ArrayList textItems3;
	ArrayList textItems4;
    float downX, scaleFactor;
	/**
	 * The move handle overwrites these with layer 1's X and Y, kept as strings.
	 */
	String defaultAngle = "0.0f";
    String defaultOffsetText = "0.0f";
    String layer1Rotation = "0", layer1BoxWidth = "200", heightValue = "200";
    String layer2Width = "0.0f", layer2Height = "0.0f", layer2Rotation = "0", layer2BoxWidth = "200", layer2BoxHeight = "200";
    String layer3Width = "0.0f", layer3Height = "0.0f", layer3Rotation = "0", layer3BoxWidth = "200", layer3BoxHeight = "200";
	String layer4Width = "0.0f", layer4Height = "0.0f", layer4Rotation = "0", layer4BoxWidth = "200", layer4BoxHeight = "200";
	String layer5Width = "0.0f", layer5Height = "0.0f", layer5Rotation = "0", layer5BoxWidth = "200", layer5BoxHeight = "200";
	String firstFontName = "", fontPathTwo = "", fontPathThree = "", fontPathFour = "", fifthFontName = "";
	/**
	 * These hold the literal text "null", not a null reference, and saveTextStyle passes them to
	 * setText.
	 */
	String defaultStrA = "null", defaultStrB = "null", defaultStrC = "null", defaultStrD = "null", defaultStrE = "null";
    float aspectRatio, inverseRatio, alphaA, alphaB;
	EditText activeEditText = null;
	/**
	 * Shared by all three handles and all layers. ACTION_DOWN resets it before each gesture.
	 */
	float lastRawX = -1, lastRawY = -1;
	int selectionStart = 0, selectionEnd = 0, savedSelectionStart, savedSelectionEnd;
	/**
	 * The per-layer value that the scale handle passes to fitTextToLayer as its last argument.
	 */
	int columnCount = 5, layer2MaxLines = 5, layer3MaxLines = 5, fourthSpacing = 5, fifthSpacing = 5;
	boolean canSelect = true;
	Typeface currentTypeface, constantiaItalicFont;
	/**
	 * showTextStyle and showPunchStyle flip these keys between their "text" and "punch" forms.
	 */
	String colorKey = "textclr";
	String shadowKey = "textshadow";
	String fillMode = "textshader";
	String fontKey = "textfont";
	String formatMode = "textformat";
	double startRotation = 0.0, startAngle = 0.0, angleOffset = 0.0;
	float pivotX = 0.0F, pivotY = 0.0F;
	double currentAngle = 0.0;



	/**
	 * Records a style entry for the active layer, keyed by the selection range, but only while the
	 * EditText has focus. The keyboard is hidden either way.
	 */
	private void saveTextStyle() {
		selectionStart = 0;
		selectionEnd = activeEditText.getText().length();
		if(activeEditText.isFocused()){

			savedSelectionStart = activeEditText.getSelectionStart();
			savedSelectionEnd = activeEditText.getSelectionEnd();
			int selStart = activeEditText.getSelectionStart();
			int selEnd = activeEditText.getSelectionEnd();
			// A selection can run backwards, and a missing one reports -1. Sorting and clamping
			// give an ordered range from 0. Example: start 7, end 3 becomes 3..7.
			selectionStart = Math.max(0, Math.min(selStart, selEnd));
			selectionEnd = Math.max(0, Math.max(selStart, selEnd));

			TextStyle2 textStyle = new TextStyle2();
			// Width and height of the entry hold the selection start and end. The duplicate check
			// below compares against these.
			textStyle.setWidth(selectionStart);
			textStyle.setHeight(selectionEnd);
			// Converts the text size plus 5 to density-independent units, truncated. Example: size
			// 45 px at density 3 gives 50 / 3 = 16.
			int strokeValue = (int) ((activeEditText.getTextSize() + 5) / getResources().getDisplayMetrics().density);
			textStyle.setOutlineWidth(strokeValue);
			textStyle.setFontSize(0xFF000000);

			// An EditText whose tag matches none of the five layer tags gets an empty font and
			// text, and no list receives the entry.
			String font = (activeEditText.getTag().equals("text_tv"))?firstFontName:((activeEditText.getTag().equals("text_tv1"))?fontPathTwo:
					(activeEditText.getTag().equals("text_tv2"))?fontPathThree:(activeEditText.getTag().equals("text_tv3"))?fontPathFour:
							(activeEditText.getTag().equals("text_tv4"))?fifthFontName:"");
			String string = (activeEditText.getTag().equals("text_tv"))?defaultStrA:((activeEditText.getTag().equals("text_tv1"))?defaultStrB:
					(activeEditText.getTag().equals("text_tv2"))?defaultStrC:(activeEditText.getTag().equals("text_tv3"))?defaultStrD: (activeEditText.getTag().equals("text_tv4"))?defaultStrE:"");

			textStyle.setFontName(font);
			// The EditText's shadow offset, radius and colour are copied into these setters as
			// they stand.
			textStyle.setLetterSpacing(activeEditText.getShadowDx());
			textStyle.setLineSpacing(activeEditText.getShadowDy());
			textStyle.setShadowRadius(activeEditText.getShadowRadius());
			textStyle.setAlignment(activeEditText.getShadowColor());

			textStyle.setText(string);
			textStyle.setBold(false);
			textStyle.setItalic(false);
			textStyle.setUnderline(false);
			textStyle.setShadow(false);

			// add a style entry only once per selection range
			if (activeEditText.getTag().equals("text_tv")) {
				boolean isExisting = false;
				if (textItems.size() > 0) {
					for (int i = 0; i < textItems.size(); i++) {
						if (((TextStyle2) textItems.get(i)).getWidth() == selectionStart && ((TextStyle2) textItems.get(i)).getHeight() == selectionEnd) {
							isExisting = true;
						}
					}
				}
				if (!isExisting) {
					textItems.add(textStyle);
				}
			} else if (activeEditText.getTag().equals("text_tv1")) {
				boolean isExisting = false;
				if (textItems1.size() > 0) {
					for (int i = 0; i < textItems1.size(); i++) {
						if (((TextStyle2) textItems1.get(i)).getWidth() == selectionStart && ((TextStyle2) textItems1.get(i)).getHeight() == selectionEnd) {
							isExisting = true;
						}
					}
				}
				if (!isExisting) {
					textItems1.add(textStyle);
				}
			} else if (activeEditText.getTag().equals("text_tv2")) {
				boolean isExisting = false;
				if (textItems2.size() > 0) {
					for (int i = 0; i < textItems2.size(); i++) {
						if (((TextStyle2) textItems2.get(i)).getWidth() == selectionStart && ((TextStyle2) textItems2.get(i)).getHeight() == selectionEnd) {
							isExisting = true;
						}
					}
				}
				if (!isExisting) {
					textItems2.add(textStyle);
				}
			} else if (activeEditText.getTag().equals("text_tv3")) {
				boolean exist = false;
				if (textItems3.size() > 0) {
					for (int i = 0; i < textItems3.size(); i++) {
						if (((TextStyle2) textItems3.get(i)).getWidth() == selectionStart && ((TextStyle2) textItems3.get(i)).getHeight() == selectionEnd) {
							exist = true;
						}
					}
				}

				if (!exist) {
					textItems3.add(textStyle);
				}
			}else if (activeEditText.getTag().equals("text_tv4")) {
				boolean exist = false;
				if (textItems4.size() > 0) {
					for (int i = 0; i < textItems4.size(); i++) {
						if (((TextStyle2) textItems4.get(i)).getWidth() == selectionStart && ((TextStyle2) textItems4.get(i)).getHeight() == selectionEnd) {
							exist = true;
						}
					}
				}

				if (!exist) {
					textItems4.add(textStyle);
				}
			}
            if (textPanel.getVisibility() != View.VISIBLE) {
                collapsedBar.setVisibility(View.GONE);
                textPanel.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.GONE);

            }

			refreshText();
        }

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
	}

	/**
	 * Handles the touches on the move, scale and rotate handles. Each handle's parent is a layer
	 * container whose first child carries the layer tag (text_tv to text_tv4). The listener always
	 * returns true, so it keeps getting MOVE and UP after DOWN.
	 */
	private View.OnTouchListener touchListener2 = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
            canSelect = true;
            int action;
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
			if (view.getTag().equals("move_iv")) {
				action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        if (textPanel.getVisibility() == View.VISIBLE) {
                            collapsedBar.setVisibility(View.VISIBLE);
                            textPanel.setVisibility(View.GONE);
                        }

						// Raw screen coordinates are used because this handle moves with its
						// parent. A view-local position would shift under the finger and feed back
						// into the delta.
						float deltaX = (event.getRawX() - lastRawX);
						float deltaY = (event.getRawY() - lastRawY);
						((View) view.getParent()).setX(((View) view.getParent()).getX() + deltaX);
						((View) view.getParent()).setY(((View) view.getParent()).getY() + deltaY);
						if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv")) {
							defaultAngle = ((View) view.getParent()).getX() + "";
							defaultOffsetText = ((View) view.getParent()).getY() + "";
						} else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv1")) {
                            layer2Width = ((View) view.getParent()).getX() + "";
                            layer2Height = ((View) view.getParent()).getY() + "";
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv2")) {
                            layer3Width =  ((View) view.getParent()).getX() + "";
                            layer3Height = ((View) view.getParent()).getY() + "";
                        }  else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv3")) {
							layer4Width =  ((View) view.getParent()).getX() + "";
							layer4Height = ((View) view.getParent()).getY() + "";
						}  else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv4")) {
							layer5Width =  ((View) view.getParent()).getX() + "";
							layer5Height = ((View) view.getParent()).getY() + "";
						}

						// Updated on every move, so each delta covers only the last step.
						lastRawX = event.getRawX();
						lastRawY = event.getRawY();

						break;
					case MotionEvent.ACTION_DOWN:
						lastRawX = event.getRawX();
						lastRawY = event.getRawY();

						break;
					case MotionEvent.ACTION_UP: {
						showTextTools();
					}
					break;
				}
			} else if (view.getTag().equals("scale_iv")) {
				action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_MOVE:
						if (textPanel.getVisibility() == View.VISIBLE) {
							collapsedBar.setVisibility(View.VISIBLE);
							textPanel.setVisibility(View.GONE);
						}

						float deltaX = (event.getRawX() - lastRawX);
						float deltaY = (event.getRawY() - lastRawY);
						((View) view.getParent()).setX(downX);
						((View) view.getParent()).setY(scaleFactor);
						int fx = (int) (((View) view.getParent()).getLayoutParams().width + deltaX);
						int fy = (int) (((View) view.getParent()).getLayoutParams().height + deltaY);


                        // The size is capped at the canvas. Example: width 200 with deltaX +30
                        // asks for 230; on a 220-wide canvas it becomes 220.
                        if (fx > canvasLayout2.getWidth()) {
                            fx = canvasLayout2.getWidth();
                        }
                        if (fy > canvasLayout2.getHeight()) {
                            fy = canvasLayout2.getHeight();
                        }


                        // The last position is taken before the minimum-size checks. Motion that
                        // would shrink the box below alphaA/alphaB is dropped, not saved up for
                        // later.
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();

                        if (fx < alphaA) {
                            return true;
                        }

                        if (fy < alphaB) {
                            return true;
                        }

                        ((View) view.getParent()).getLayoutParams().width = fx;
						((View) view.getParent()).getLayoutParams().height = fy;

						((View) view.getParent()).postInvalidate();
						((View) view.getParent()).requestLayout();

						if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv")) {
							// getWidth/getHeight give the size from the last finished layout pass,
							// which may still differ from the fx/fy just requested.
							layer1BoxWidth = ((View) view.getParent()).getWidth() + "";
							heightValue = ((View) view.getParent()).getHeight() + "";
							fitTextToLayer(Math.abs(fx), Math.abs(fy), textItems, columnCount);
						} else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv1")) {
							layer2BoxWidth = ((View) view.getParent()).getWidth() + "";
							layer2BoxHeight = ((View) view.getParent()).getHeight() + "";
                            fitTextToLayer(Math.abs(fx), Math.abs(fy), textItems1, layer2MaxLines);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv2")) {
							layer3BoxWidth = ((View) view.getParent()).getWidth() + "";
							layer3BoxHeight = ((View) view.getParent()).getHeight() + "";
							fitTextToLayer(Math.abs(fx), Math.abs(fy), textItems2, layer3MaxLines);
						} else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv3")) {
							layer4BoxWidth = ((View) view.getParent()).getWidth() + "";
							layer4BoxHeight = ((View) view.getParent()).getHeight() + "";
							fitTextToLayer(Math.abs(fx), Math.abs(fy), textItems3, fourthSpacing);
						} else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv4")) {
							layer5BoxWidth = ((View) view.getParent()).getWidth() + "";
							layer5BoxHeight = ((View) view.getParent()).getHeight() + "";
							fitTextToLayer(Math.abs(fx), Math.abs(fy), textItems4, fifthSpacing);
						}

						break;
					case MotionEvent.ACTION_DOWN:
						lastRawX = event.getRawX();
						lastRawY = event.getRawY();

						// The container position at the start of a resize, which the scale handle
						// restores on every move.
						downX = ((View) view.getParent()).getX();
						scaleFactor = ((View) view.getParent()).getY();

						break;
					case MotionEvent.ACTION_UP:
						showTextTools();
						break;
				}
			} else if (view.getTag().equals("rotate_iv")) {
				action = event.getAction();
				switch (action) {

					case MotionEvent.ACTION_DOWN: {

						Rect rect = new Rect();
						((View) view.getParent()).getGlobalVisibleRect(rect);
						// The pivot is the container's centre in screen coordinates, because the
						// raw event coordinates it is compared with are also screen-based.
						pivotX = rect.exactCenterX();
						pivotY = rect.exactCenterY();
						startRotation = ((View) view.getParent()).getRotation();
						// angleOffset keeps the layer at its current rotation when the finger
						// lands, so the rotation then follows only the change in finger angle.
						// Example: rotation 30, finger at 90 gives offset -60; moving the finger
						// to 120 sets 60.
						startAngle = Math.atan2((pivotY - event.getRawY()), (pivotX - event.getRawX())) * 180 / Math.PI;
						angleOffset = startRotation - startAngle;

					}
					break;
					case MotionEvent.ACTION_MOVE:
						if (textPanel.getVisibility() == View.VISIBLE) {
							collapsedBar.setVisibility(View.VISIBLE);
							textPanel.setVisibility(View.GONE);
						}

						currentAngle = Math.atan2((pivotY - event.getRawY()), (pivotX - event.getRawX())) * 180 / Math.PI;

						float newAngle = (float) (currentAngle + angleOffset);

						// snap to 0 degrees near horizontal
						float offset = 5;
						// Only angles strictly between -5 and 5 snap to 0. atan2 returns (-180,
						// 180], but the sum with the offset can fall outside that range, so an
						// angle near 360 is not snapped.
						if (newAngle > (0 - offset) && newAngle < offset) {
							newAngle = 0;
						}

						((View) view.getParent()).setRotation(newAngle);

						if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv")) {
							layer1Rotation = String.valueOf(newAngle);
						} else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv1")) {
                            layer2Rotation = String.valueOf(newAngle);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv2")) {
                            layer3Rotation = String.valueOf(newAngle);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv3")) {
							layer4Rotation = String.valueOf(newAngle);
						} else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv4")) {
							layer5Rotation = String.valueOf(newAngle);
						}


						break;
					case MotionEvent.ACTION_UP:

						showTextTools();

						break;
				}
			}
			return true;
		}
	};
	boolean keyboardOpen = false;
	Bitmap previewBitmap = null;

	/**
	 * Switches every tab highlight and mode key to the punch variants. It then restores the shadow
	 * bar and the font highlight from the first style entry of the active layer. activeEditText
	 * must carry one of the five layer tags, otherwise textStyleList stays null.
	 */
	private void showPunchStyle(){
		tabTextLayout.setBackgroundResource(R.drawable.gradient);
		punchColorTab.setBackgroundResource(R.drawable.gradient_selected);
		colorKey = "punchclr";

		textShadowTab.setBackgroundResource(R.drawable.gradient);
		layoutA4.setBackgroundResource(R.drawable.gradient_selected);
		shadowKey = "punchshadow";

		layoutB4.setBackgroundResource(R.drawable.gradient);
		layoutC4.setBackgroundResource(R.drawable.gradient_selected);
		fillMode = "punchshader";

		decorationTab.setBackgroundResource(R.drawable.gradient);
		iconE4.setBackgroundResource(R.drawable.gradient_selected);
		fontKey = "punchfont";

		iconF4.setBackgroundResource(R.drawable.gradient);
		iconG4.setBackgroundResource(R.drawable.gradient_selected);
		formatMode = "punchformat";

		ArrayList<TextStyle2> textStyleList = null;
		if(activeEditText.getTag().equals("text_tv")){
			textStyleList = textItems;
		} else if(activeEditText.getTag().equals("text_tv1")){
			textStyleList = textItems1;
		} else if(activeEditText.getTag().equals("text_tv2")){
			textStyleList = textItems2;
		} else if(activeEditText.getTag().equals("text_tv3")){
			textStyleList = textItems3;
		} else if(activeEditText.getTag().equals("text_tv4")){
			textStyleList = textItems4;
		}

		if(textStyleList.size()>0){
			TextStyle2 textStyle = textStyleList.get(0);
			// The seek bar works at twice the radius. Example: radius 3.5 gives progress 7.
			int shadowLimit = (int)(textStyle.getShadowRadius()*2);
			shadowSeekBar.setProgress(shadowLimit);
			int font = 0;
			String fontChar = textStyle.getFontName();
			String[] fontname = getResources().getStringArray(R.array.font_array);
			// With repeated names the last match wins; with no match the index stays 0.
			for (int i = 0; i < fontname.length; i++) {
				if(fontChar.equals(fontname[i]))
					font = i;
			}
			highlightFont(font);
		} else {
			highlightFont(0);
		}
	}

	/**
	 * Like showPunchStyle, but restores the shadow and font straight from the active EditText
	 * rather than from a stored entry.
	 */
	private void showTextStyle(){
		tabTextLayout.setBackgroundResource(R.drawable.gradient_selected);
		punchColorTab.setBackgroundResource(R.drawable.gradient);
		colorKey = "textclr";

		textShadowTab.setBackgroundResource(R.drawable.gradient_selected);
		layoutA4.setBackgroundResource(R.drawable.gradient);
		shadowKey = "textshadow";

		layoutB4.setBackgroundResource(R.drawable.gradient_selected);
		layoutC4.setBackgroundResource(R.drawable.gradient);
		fillMode = "textshader";

		decorationTab.setBackgroundResource(R.drawable.gradient_selected);
		iconE4.setBackgroundResource(R.drawable.gradient);
		fontKey = "textfont";

		iconF4.setBackgroundResource(R.drawable.gradient_selected);
		iconG4.setBackgroundResource(R.drawable.gradient);
		formatMode = "textformat";



		int shadowLimit = (int)(activeEditText.getShadowRadius()*2);
		shadowSeekBar.setProgress(shadowLimit);
		String fontChar = (activeEditText.getTag().equals("text_tv"))?firstFontName:((activeEditText.getTag().equals("text_tv1"))?fontPathTwo:
				(activeEditText.getTag().equals("text_tv2"))?fontPathThree:(activeEditText.getTag().equals("text_tv3"))?fontPathFour:
						(activeEditText.getTag().equals("text_tv4"))?fifthFontName:"");
		int font = 0;
		String[] fontname = getResources().getStringArray(R.array.font_array);
		for (int i = 0; i < fontname.length; i++) {
			if(fontChar.equals(fontname[i]))
				font = i;
		}
		highlightFont(font);

	}

	/**
	 * Clears only the active layer's font name. Its style entries and text stay as they are.
	 */
	private void clearCurrentText(){
		if (activeEditText.getTag().equals("text_tv")) {
            firstFontName = "";
        } else if (activeEditText.getTag().equals("text_tv1")) {
            fontPathTwo = "";
        } else if (activeEditText.getTag().equals("text_tv2")) {
            fontPathThree = "";
        } else if (activeEditText.getTag().equals("text_tv3")) {
            fontPathFour = "";
        } else if (activeEditText.getTag().equals("text_tv4")) {
            fifthFontName = "";
        }
	}
}
