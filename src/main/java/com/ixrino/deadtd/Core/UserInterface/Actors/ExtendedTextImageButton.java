package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.ixrino.deadtd.Core.Helpers.FontTypes;

/**
 * ExtendedTextImageButton contains several constructors to handle the game's button designs.
 * Button's background is initialized by corresponding drawables or ninepatches.
 * It contains functions for setting text and text color on the button.
 */
public class ExtendedTextImageButton extends xImageButton {



    /** label */
    public ExtendedLabel label;

    /** image */
    public Image Image;

    /** table for image and label */
    private Table tableImageLabel;


    /**
     * Instantiates a new text button which consist of image and label.
     *
     * @param texture     the texture
     * @param text        the text
     * @param fontColor   the font color
     * @param fontSize    the font size
     * @param fontType    the font type
     */

    public ExtendedTextImageButton(TextureRegion texture, CharSequence text, Color fontColor, int fontSize, FontTypes fontType) {
        // The label is centered from the size set by the superclass constructor, so the super call
        // must come first.
        super(texture);
        initLabel(text, fontColor, fontSize, fontType);
    }


    /**
     * Instantiates a new text button which consist of image and label.
     *
     * @param drawable     the drawable
     * @param text        the text
     * @param fontColor   the font color
     * @param fontSize    the font size
     * @param fontType    the font type
     */

    public ExtendedTextImageButton(Drawable drawable, CharSequence text, Color fontColor, int fontSize, FontTypes fontType) {
        super(drawable);
        initLabel(text, fontColor, fontSize, fontType);
    }

    /**
     * Instantiates a new 9 patch button which consist of image and label.
     *
     * @param patch     the patch
     * @param text        the text
     * @param fontColor   the font color
     * @param fontSize    the font size
     * @param fontType    the font type
     */

    public ExtendedTextImageButton(NinePatch patch, CharSequence text, Color fontColor, int fontSize, FontTypes fontType) {
        super(new NinePatchDrawable(patch));
        initLabel(text, fontColor, fontSize, fontType);
    }

    /**
     * Instantiates a new text button which consist of image and label.
     *
     * @param textureRegion the texture regions
     * @param text        the text
     * @param fontColor   the font color
     * @param fontSize    the font size
     * @param fontType    the font type
     */

    public ExtendedTextImageButton(TextureRegion[] textureRegion, CharSequence text, Color fontColor, int fontSize, FontTypes fontType) {
        super(textureRegion);
        initLabel(text, fontColor, fontSize, fontType);
    }


    public ExtendedTextImageButton(Drawable[] drawable, CharSequence text, Color fontColor, int fontSize, FontTypes fontType) {
        super(drawable);
        initLabel(text, fontColor, fontSize, fontType);
    }

    /**
     * Instantiates a new extended text image button.
     *
     * @param textureRegion the texture region
     */
    public ExtendedTextImageButton(TextureRegion[] textureRegion) {
        // No label is created, so setText returns early, while setTextColor and getText would
        // dereference a null label.
        super(textureRegion );
    }

    /**
     * Instantiates a new extended text image button. With background and Image.
     *
     * @param background the texture region
     * @param textureRegion the texture region
     */
    public ExtendedTextImageButton(TextureRegion[] background, TextureRegion textureRegion) {
        super(background);
        Image = new Image(textureRegion);
        Image.pack();
        // Centers the image inside the background, e.g. a 128x48 button with a 32x32 image places
        // it at 48,8.
        Image.setPosition(getWidth() /2 - Image.getWidth() /2, getHeight()/2 - Image.getHeight()/2 );
        addActor(Image);
        // Packs the button after the image is added, so its size can change and the image is not
        // re-centered.
        super.pack();
    }

    /**
     * Instantiates a new extended text image button. With background and Image.
     *
     * @param background the texture region
     * @param textureRegion the texture region
     */
    public ExtendedTextImageButton(TextureRegion background, TextureRegion textureRegion) {
        super(background);
        Image = new Image(textureRegion);
        Image.pack();
        Image.setPosition(getWidth() /2 - Image.getWidth() /2, getHeight()/2 - Image.getHeight()/2 );
        addActor(Image);
        super.pack();
    }
    /**
     * Instantiates a new extended text image button. With Image and Label.
     *
     * @param textureRegion the texture region
     * @param image the texture region
     * @param text        the text
     * @param fontColor   the font color
     * @param fontSize    the font size
     * @param fontType    the font type
     */
    public ExtendedTextImageButton(TextureRegion[] textureRegion, TextureRegion image, CharSequence text, Color fontColor, int fontSize, FontTypes fontType) {
        super(textureRegion );
        // The table is sized once to the button's current size and will not follow later resizes.
        tableImageLabel = new Table();
        tableImageLabel.setPosition(0, 0);
        tableImageLabel.setSize(getWidth(), getHeight());
        addActor(tableImageLabel);

        Image = new Image(image);
        Image.pack();

        tableImageLabel.add(Image).left();

        label = new ExtendedLabel(text, fontColor, fontSize, fontType);
        label.pack();

        // expandX lets the label take the remaining width right of the left-aligned image and
        // centers it there.
        tableImageLabel.add(label).expandX().center();
    }

    /**
     * Instantiates a new extended text image button. With Image and Label.
     *
     * @param textureRegion the texture region
     * @param image the texture region
     * @param text        the text
     * @param fontColor   the font color
     * @param fontSize    the font size
     * @param fontType    the font type
     */
    public ExtendedTextImageButton(TextureRegion textureRegion, TextureRegion image, CharSequence text, Color fontColor, int fontSize, FontTypes fontType) {
        super(textureRegion );
        tableImageLabel = new Table();
        tableImageLabel.setPosition(0, 0);
        tableImageLabel.setSize(getWidth(), getHeight());
        addActor(tableImageLabel);

        Image = new Image(image);
        Image.pack();

        tableImageLabel.add(Image).left();

        label = new ExtendedLabel(text, fontColor, fontSize, fontType);
        label.pack();

        tableImageLabel.add(label).expandX().center();
    }

    /**
     * Instantiates a new 9 patch button which consist of label.
     *
     * @param text the text
     */

    public ExtendedTextImageButton(CharSequence text) {
        // Default 128x48 nine-patch button with black zrnic text at size 18.
        super(getDefaultNinePatchDrawables(128, 48));
        initLabel(text, Color.BLACK, 18,FontTypes.zrnic);
    }

    /**
     * Instantiates a new 9 patch button which consist of label.
     *
     * @param text the text
     * @param witdh  the witdh
     * @param height  the height
     */

    public ExtendedTextImageButton(CharSequence text, int witdh, int height) {
        super(getDefaultNinePatchDrawables(witdh, height));
        initLabel(text, Color.BLACK, 18,FontTypes.zrnic);
    }

    /**
     * Instantiates a new text button with default 9 patch drawables and with text.
     *
     * @param text        the text
     * @param fontColor   the font color
     * @param fontSize    the font size
     * @param fontType    the font type
     * @param witdh  width
     * @param height  height
     */
    public ExtendedTextImageButton(CharSequence text, Color fontColor, int fontSize, FontTypes fontType,  int witdh, int height) {
        super(getDefaultNinePatchDrawables(witdh, height));
        initLabel(text, fontColor, fontSize, fontType);
    }

    /**
     * Instantiates a new text button with default 9 patch drawables and with text.
     *
     * @param text        the text
     * @param fontColor   the font color
     * @param fontSize    the font size
     * @param fontType    the font type
     * @param witdh  width
     * @param height  height
     * @param type    type
     */
    public ExtendedTextImageButton(CharSequence text, Color fontColor, int fontSize, FontTypes fontType,  int witdh, int height, String type) {
        super(getDefaultNinePatchDrawables(witdh, height, type));
        initLabel(text, fontColor, fontSize, fontType);
    }

    public ExtendedTextImageButton(CharSequence text, Color fontColor, int fontSize, FontTypes fontType,  Drawable[] drawable) {
        super(drawable);
        initLabel(text, fontColor, fontSize, fontType);
    }

    public ExtendedTextImageButton(TextureRegion image, CharSequence text, Color fontColor, int fontSize, FontTypes fontType, Drawable[] drawable) {
        super(drawable);
        tableImageLabel = new Table();
        tableImageLabel.setPosition(0, 0);
        tableImageLabel.setSize(getWidth(), getHeight());
        addActor(tableImageLabel);

        // Padding is 2% of the width and the square image is 95% of the height, e.g. a 200x40
        // button gives 4 pixels of padding and a 38x38 image.
        float padding = getWidth()* 0.02f;
        float imgExpand = getHeight()* 0.95f;

        Image = new Image(image);
        Image.setScaling(Scaling.stretch);

        tableImageLabel.add(Image).width(imgExpand).height(imgExpand).left().align(Align.left).pad(padding);

        label = new ExtendedLabel(text, fontColor, fontSize, fontType);
        label.pack();
        label.setAlignment(Align.center);

        // fillX together with center alignment centers the text across the full remaining width
        // instead of only within its packed width.
        tableImageLabel.add(label).expandX().fillX().align(Align.center).center();
    }

    public ExtendedTextImageButton(TextureRegion image, CharSequence text, Color fontColor, int fontSize, FontTypes fontType,  int witdh, int height, String type) {
        super(getDefaultNinePatchDrawables(witdh, height, type));

        tableImageLabel = new Table();
        tableImageLabel.setPosition(0, 0);
        tableImageLabel.setSize(getWidth(), getHeight());
        addActor(tableImageLabel);

        float padding = getWidth()* 0.02f;
        float imgExpand = getHeight()* 0.95f;

        Image = new Image(image);
        Image.setScaling(Scaling.stretch);

        tableImageLabel.add(Image).width(imgExpand).height(imgExpand).left().align(Align.left).pad(padding);

        label = new ExtendedLabel(text, fontColor, fontSize, fontType);
        label.pack();
        label.setAlignment(Align.center);

        tableImageLabel.add(label).expandX().fillX().align(Align.center).center();
    }

    /**
     * Label-only constructors use this for initializing a centered label.
     *
     * @param text        the text
     * @param fontColor   the font color
     * @param fontSize    the font size
     * @param fontType    the font type
     */
    private void initLabel(CharSequence text, Color fontColor, int fontSize, FontTypes fontType) {
        label = new ExtendedLabel(text, fontColor, fontSize, fontType);
        label.pack();
        // Centers the packed label, e.g. an 80x20 label on a 128x48 button sits at 24,14.
        label.setPosition(getWidth() /2 - label.getWidth() /2, getHeight()/2 - label.getHeight()/2 );
        addActor(label);
    }

    /**
     * Sets the text.
     *
     * @param text the new text
     */
    public void setText(CharSequence text) {
        setText(text, true);
    }

    /**
     * Sets the text and centers label if necessary.
     *
     * @param text       the text
     * @param centering  should label be centered on button
     */
    public void setText(CharSequence text, boolean centering) {
        // Buttons built without a label ignore text changes instead of failing.
        if (label == null) {
            return;
        }
        label.setText(text);

        label.pack();
        // With centering off the label keeps its old position, so a longer text grows to the right
        // of where it was.
        if (centering)
            label.setPosition(getWidth() /2 - label.getWidth() /2, getHeight()/2 - label.getHeight()/2 );
    }

    /**
     * Sets the text color.
     *
     * @param fontColor the new text color
     */
    public void setTextColor(Color fontColor ) {
        // Changes the label's style object, so every actor sharing that style changes color too.
        label.getStyle().fontColor = fontColor;
    }

    /**
     * Gets the text.
     *
     * @return the text
     */
    public CharSequence getText() {
        return label.getText();
    }

    /* (non-Javadoc)
     * @see com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton#removeDefaultInputListener()
     */
    @Override
    public void removeDefaultInputListener() {
        super.removeDefaultInputListener();
        // Also removes the label's touch listener, so touches on the label no longer raise button
        // events or run its Action.
        if (label != null)
            label.removeListener(label.defaultInputListener);
    }

}
