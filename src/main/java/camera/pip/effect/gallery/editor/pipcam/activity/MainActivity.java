/*
 * Builds a picture-in-picture edit from one photo: the photo named by the Img_Uri intent extra is
 * shown as a movable foreground, while a blurred copy, cut by a mask shape and framed, fills the
 * background. Picking a shape in the horizontal list queues makeMaskImage on a single worker
 * thread, which resizes, blurs and masks bmp, then posts the bitmap back to the UI thread and
 * keeps it in result until the next run recycles it. next() switches to the filter stage, where
 * the effect views do nothing until a mode button (both, background, foreground) binds them to
 * Colormake calls on the chosen drawables. Stickers are added by snapshotting the picture into
 * MotionView and launching StickerActivity, whose reply comes back through onActivityResult. The
 * finished layout is drawn into bitmaps and written as PNG or JPEG files under external storage,
 * for saving and sharing.
 */
package camera.pip.effect.gallery.editor.pipcam.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import camera.pip.effect.gallery.editor.pipcam.R;
import camera.pip.effect.gallery.editor.pipcam.adapter.GalleryImageAdapter;
import camera.pip.effect.gallery.editor.pipcam.core.Colormake;
import camera.pip.effect.gallery.editor.pipcam.core.Global;
import camera.pip.effect.gallery.editor.pipcam.dialog.DialogLeave;
import camera.pip.effect.gallery.editor.pipcam.sticker.StickerView;
import camera.pip.effect.gallery.editor.pipcam.util.FileUtils;
import camera.pip.effect.gallery.editor.pipcam.viewmodel.Layer;
import camera.pip.effect.gallery.editor.pipcam.widget.MotionView;
import camera.pip.effect.gallery.editor.pipcam.widget.entity.ImageEntity;
import camera.pip.effect.gallery.editor.pipcam.widget.entity.MotionEntity;

import com.commit451.nativestackblur.NativeStackBlur;
import com.myandroid.views.MultiTouchListener;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends Activity {

    /**
     * Log tag taken from the class name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    private TextView appName;
    private File mFile;

    private Global mGlobal;
    private ImageView mImageViewAviary;
    private ImageView forback;
    private ImageView color8EffectView;
    private ImageView color7EffectView;
    private ImageView color6EffectView;
    private ImageView effectView13;
    private ImageView effectView14;
    private ImageView effectView15;
    private ImageView sticker;
    private ImageView sepiaEffectView;
    private ImageView sepiaAltEffectView;
    private ImageView color1EffectView;
    private ImageView noFilterEffectView;
    private ImageView color2EffectView;
    private ImageView color3EffectView;
    private ImageView color4EffectView;
    private ImageView color5EffectView;

    private ImageView bwEffectView;
    private ImageView delete;
    private ImageView save;
    private LinearLayout effectBar;
    private Button bothButton;
    private Button backButton;
    private Button foregroundButton;
    private ImageView back1;
    private ImageView back2;
    /**
     * layoutDelete holds the sticker delete control; motionViewCallBack and setupSticker toggle
     * its visibility.
     */
    private RelativeLayout mRelativeLayoutMain,layoutDelete;
    private RelativeLayout capturelayout,finallayout,top;
    private Colormake colormake;
    private ImageView mMovImage;
    private ImageView mFrameIv;
    private ImageView backgroundImageView;
    /**
     * Source photo decoded in onCreate; it is shown as the foreground and is also the input that
     * every makeMaskImage run resizes and blurs, so it must not be recycled while shapes can still
     * be picked.
     */
    private Bitmap bmp;
    private RecyclerView rcView;
    private List<Integer> listShape;
    private GalleryImageAdapter galImageAdapter;

    private RelativeLayout bottomLayout;

    private StickerView stickerView;

    /**
     * Frame overlays, index-aligned with maskImages and with the twenty thumbnails in listShape,
     * so one adapter position picks a matching thumbnail, mask and frame; adding a shape means
     * adding an entry at the same index in all three.
     */
    private static Integer[] frameImages = {R.drawable.fr0, R.drawable.fr1, R.drawable.fr2, R.drawable.fr3, R.drawable.fr4,
            R.drawable.fr5, R.drawable.fr6, R.drawable.fr7, R.drawable.fr8, R.drawable.fr9,
            R.drawable.fr10, R.drawable.fr11, R.drawable.fr12, R.drawable.fr13, R.drawable.fr14,
            R.drawable.fr15, R.drawable.fr16, R.drawable.fr17, R.drawable.fr18, R.drawable.fr19,};

    /**
     * Mask shapes in the same order as frameImages; each mask's pixel size also sets the size of
     * the background bitmap that makeMaskImage builds.
     */
    private static Integer[] maskImages = {R.drawable.m0, R.drawable.m1, R.drawable.m2, R.drawable.m3, R.drawable.m4,
            R.drawable.m5, R.drawable.m6, R.drawable.m7, R.drawable.m8, R.drawable.m9,
            R.drawable.m10, R.drawable.m11, R.drawable.m12, R.drawable.m13, R.drawable.m14,
            R.drawable.m15, R.drawable.m16, R.drawable.m17, R.drawable.m18, R.drawable.m19,};

    private MotionView motionView;

    /**
     * mask, original and result are written only by the maskWorker thread; result keeps the bitmap
     * currently on backgroundImageView so that the next run can recycle it after replacing it.
     */
    private Bitmap mask;
    private Bitmap original;
    private Bitmap result;
    /**
     * A single-thread executor runs queued mask jobs strictly one after another in submit order;
     * being static, it is shared by every instance of this activity.
     */
    private static final ExecutorService maskWorker = Executors.newSingleThreadExecutor();
    /**
     * Shows the delete control only while an ImageEntity is selected; a null entity, as on
     * deselection, or any other entity type hides it.
     */
    private final MotionView.MotionViewCallback motionViewCallBack = new MotionView.MotionViewCallback() {
        @Override
        public void onEntitySelected(@Nullable MotionEntity entity) {
            if (entity instanceof ImageEntity) {
                layoutDelete.setVisibility(View.VISIBLE);
            } else {
                layoutDelete.setVisibility(View.GONE);
            }
        }

        // Double taps on an entity are ignored.
        @Override
        public void onEntityDoubleTap(@NonNull MotionEntity entity) {
        }
    };

    private boolean filter = true;
    private int currentimg = 0;
    /**
     * Radius handed to NativeStackBlur on every mask run; changing it only affects shapes built
     * afterwards.
     */
    private int blurRadius = 25;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is first measured without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Logged again at the end of onCreate, so the two timestamps bracket the setup time.
        Log.d(TAG, "onCreate: " + System.currentTimeMillis());

        // bmp must be loaded before makeMaskImage below, whose worker thread resizes and blurs it;
        // when the photo cannot be read the editor closes.
        bmp = getImagePIP();
        if (bmp == null) {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        delete = findViewById(R.id.delete);
        motionView = findViewById(R.id.motion_view);
        motionView.setMotionViewCallback(motionViewCallBack);
        mRelativeLayoutMain = findViewById(R.id.main_layout);
        capturelayout = findViewById(R.id.rl);
        mImageViewAviary = findViewById(R.id.aviary);
        backgroundImageView = findViewById(R.id.imageview_id);
        mMovImage = findViewById(R.id.iv_mov);
        mFrameIv = findViewById(R.id.mFrameIv);
        rcView = findViewById(R.id.rc_view);
        // The foreground shows the full, unblurred photo, independent of the mask pipeline.
        mMovImage.setImageBitmap(bmp);
        layoutDelete = findViewById(R.id.layout_delete);

        // Builds the first shape as soon as the views are bound. The worker reads mFrameIv,
        // backgroundImageView and bmp, so this call must stay after all three are assigned.
        makeMaskImage(maskImages[0], frameImages[0]);
        // Touch handling from MultiTouchListener is attached to the foreground view only, so the
        // background does not react to gestures.
        mMovImage.setOnTouchListener(new MultiTouchListener());

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/UTM GUANINE.TTF");
        appName = findViewById(R.id.app_name);
        appName.setTypeface(typeface);

        forback = findViewById(R.id.forback);
        sticker = findViewById(R.id.sticker);

        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupSticker();
            }
        });

        // Picks a new foreground from the gallery under request code 3, which onActivityResult
        // handles by replacing mMovImage's bitmap.
        forback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 3);
            }
        });

        bothButton = findViewById(R.id.both);

        backButton = findViewById(R.id.back);

        foregroundButton = findViewById(R.id.forg);

        save = findViewById(R.id.save);

        // The twelve effect views are only looked up here; their click listeners are assigned
        // later, when a mode button is pressed in the filter stage.
        bwEffectView = findViewById(R.id.e1);

        sepiaEffectView = findViewById(R.id.e2);

        sepiaAltEffectView = findViewById(R.id.e3);

        color1EffectView = findViewById(R.id.e4);

        noFilterEffectView = findViewById(R.id.e5);

        color2EffectView = findViewById(R.id.e6);

        color3EffectView = findViewById(R.id.e7);

        color4EffectView = findViewById(R.id.e8);

        color5EffectView = findViewById(R.id.e9);

        color6EffectView = findViewById(R.id.e10);

        color7EffectView = findViewById(R.id.e11);

        color8EffectView = findViewById(R.id.e12);

        bottomLayout = findViewById(R.id.botoom);
        finallayout = findViewById(R.id.finallayout);
        top = findViewById(R.id.toprl);
        effectBar = findViewById(R.id.bottombar);
        back1 = findViewById(R.id.back1);
        back2 = findViewById(R.id.back2);

        // Removes whatever entity MotionView has selected.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                motionView.deletedSelectedEntity();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFile();
            }
        });
        // Must run after rcView is bound above, since it installs the adapter and layout manager
        // on it.
        getListShape();
        Log.d(TAG, "onCreate: " + System.currentTimeMillis());
    }

    /**
     * Decodes the image behind the Img_Uri extra and also writes a full-quality PNG copy named
     * bitmap.png into app-private storage; any IOException from reading or writing yields null,
     * which makes onCreate show a toast and finish.
     */
    private Bitmap getImagePIP() {
        Uri myUri = Uri.parse(getIntent().getStringExtra("Img_Uri"));
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), myUri);
            FileOutputStream fileOutputStream = openFileOutput("bitmap.png", Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the twenty shape thumbnails as a horizontal list; the adapter position clicked is
     * used directly as the index into maskImages and frameImages.
     */
    private void getListShape() {

        listShape = new ArrayList<>();
        listShape.add(R.drawable.pip0);
        listShape.add(R.drawable.pip1);
        listShape.add(R.drawable.pip2);
        listShape.add(R.drawable.pip3);
        listShape.add(R.drawable.pip4);
        listShape.add(R.drawable.pip5);
        listShape.add(R.drawable.pip6);
        listShape.add(R.drawable.pip7);
        listShape.add(R.drawable.pip8);
        listShape.add(R.drawable.pip9);
        listShape.add(R.drawable.pip10);
        listShape.add(R.drawable.pip11);
        listShape.add(R.drawable.pip12);
        listShape.add(R.drawable.pip13);
        listShape.add(R.drawable.pip14);
        listShape.add(R.drawable.pip15);
        listShape.add(R.drawable.pip16);
        listShape.add(R.drawable.pip17);
        listShape.add(R.drawable.pip18);
        listShape.add(R.drawable.pip19);


        galImageAdapter = new GalleryImageAdapter(this, listShape);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rcView.setLayoutManager(mLayoutManager);
        rcView.setItemAnimator(new DefaultItemAnimator());
        rcView.setAdapter(galImageAdapter);

        // Scrolls toward position 20, the item count, i.e. one past the last index, so the list
        // animates to its end.
        rcView.getLayoutManager().smoothScrollToPosition(rcView, new RecyclerView.State(), rcView.getAdapter().getItemCount());

        galImageAdapter.setOnShapeClickListener(new GalleryImageAdapter.onShapeClickListener() {
            @Override
            public void onShapeClick(int position) {
                // The mask job is queued first and currentimg is updated right away on the UI
                // thread, before the worker has produced the new background.
                makeMaskImage(maskImages[position], frameImages[position]);
                currentimg = position;
            }
        });
    }

    /**
     * Decoding, scaling and blurring run on a worker thread so the UI thread is not held, and every
     * view change is posted back with post(), because views may only be touched on the UI thread.
     * Calls share the mask, original and result fields, so quick repeated taps run one at a time.
     */
    public void makeMaskImage(final int maskimg, final int frame) {
        maskWorker.execute(new Runnable() {

            @Override
            public void run() {
                // Only the frame resource change is posted here, so the frame can switch before
                // the slower decode, blur and cut finish.
                mFrameIv.post(new Runnable() {

                    @Override
                    public void run() {
                        mFrameIv.setBackgroundResource(frame);
                    }
                });

                // The bitmap on screen is recycled only once the new one has replaced it.
                final Bitmap shown = result;

                // Decoded at the resource's density-scaled size, which then fixes the width and
                // height of result and of the resized photo.
                mask = BitmapFactory.decodeResource(MainActivity.this.getResources(), maskimg);
                result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

                // Scales the photo so it covers the mask's area before blurring; see
                // getResizedBitmap for how the scale is chosen.
                original = getResizedBitmap(bmp, mask.getWidth(), mask.getHeight());
                original = NativeStackBlur.process(original, blurRadius);

                Canvas mCanvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                // Cut the mask shape out of the blurred picture
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                // Drawn at the top-left corner; any part of the resized photo beyond the mask's
                // size falls outside result and is clipped.
                mCanvas.drawBitmap(original, 0, 0, null);
                mCanvas.drawBitmap(mask, 0, 0, paint);
                paint.setXfermode(null);

                // A final copy is taken because the next queued run may reassign result before
                // this posted Runnable executes.
                final Bitmap made = result;
                backgroundImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        // FIT_XY stretches the mask-sized bitmap to fill the view, whatever its
                        // aspect ratio.
                        backgroundImageView.setImageBitmap(made);
                        backgroundImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        if (shown != null)
                            shown.recycle();
                    }
                });
                try {
                    // The mask and the blurred photo are no longer needed once drawn into result,
                    // so they are recycled on the worker thread and the fields cleared.
                    mask.recycle();
                    mask = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    original.recycle();
                    original = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The back key does not leave at once; it shows the leave dialog, and only its OK button
     * starts FirstActivity and then finishes this activity through the default back handling.
     */
    @Override
    public void onBackPressed() {
        DialogLeave dialogLeave = new DialogLeave(this, new DialogLeave.DialogLeaveButtonClicked() {
            @Override
            public void okClicked() {
                Intent intent = new Intent(MainActivity.this, FirstActivity.class);
                startActivity(intent);
                MainActivity.super.onBackPressed();
            }
        });
        // A white window background is set on the dialog before it is shown.
        dialogLeave.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialogLeave.show();
    }

    /**
     * Scales the photo uniformly; a portrait source (width below height) maps its width to the
     * target height, otherwise its height is mapped to the target width. Example: a 1000x2000
     * photo with a 600x800 mask gives scale 800/1000 = 0.8, so an 800x1600 bitmap. Filtering is
     * off, so pixels are sampled without smoothing, and a zero-sized source cannot be scaled.
     */
    public Bitmap getResizedBitmap(Bitmap marker, int width, int height) {
        int x = marker.getWidth();
        int y = marker.getHeight();
        float scale;
        if (x < y) {
            scale = (float) height / x;
        } else {
            scale = (float) width / y;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Bitmap out = Bitmap.createBitmap(marker, 0, 0, marker.getWidth(), marker.getHeight(), matrix, false);
        return out;
    }

    /**
     * Routes through onBackPressed so the same leave dialog appears.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * Shows the same leave dialog as onBackPressed, with the same OK behavior.
     */
    public void back2(View view) {
        DialogLeave dialogLeave = new DialogLeave(this, new DialogLeave.DialogLeaveButtonClicked() {
            @Override
            public void okClicked() {
                Intent intent = new Intent(MainActivity.this, FirstActivity.class);
                startActivity(intent);
                MainActivity.super.onBackPressed();
            }
        });
        dialogLeave.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialogLeave.show();

    }

    /**
     * Switches to sticker mode: the picture is frozen into MotionView's background and
     * StickerActivity is opened. The chosen sticker comes back with result code 456, which
     * onActivityResult matches independently of request code 123.
     */
    private void setupSticker() {

        finallayout.setVisibility(View.GONE);
        layoutDelete.setVisibility(View.VISIBLE);

        // capturelayout is hidden just before being snapshotted; its width and height still come
        // from the last layout pass, and getBitmapFromView needs them to be non-zero.
        capturelayout.setVisibility(View.GONE);
        motionView.setVisibility(View.VISIBLE);
        Bitmap bitmap = getBitmapFromView(capturelayout);
        Drawable drawable = new BitmapDrawable(bitmap);
        motionView.setBackgroundDrawable(drawable);
        // Resizes MotionView to the screen width and sets the snapshot as its background a second
        // time, from a new drawable.
        setMotionViewSize(bitmap);


        Intent intent = new Intent(MainActivity.this, StickerActivity.class);
        startActivityForResult(intent, 123);

    }

    /**
     * Posted so the entity is built after MotionView's pending layout, letting ImageEntity receive
     * its current width and height; the sticker bitmap is decoded from the resource id on the UI
     * thread.
     */
    private void loadSticker(int id) {
        motionView.post(new Runnable() {
            @Override
            public void run() {
                Layer layer = new Layer();
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
                ImageEntity entity = new ImageEntity(layer, bitmap, motionView.getWidth(), motionView.getHeight());
                Log.d(TAG, "run sticker: " + motionView.getWidth() + " " + motionView.getHeight());
                motionView.addEntity(entity);
            }
        });
    }

    /**
     * Fits MotionView to the full screen width, keeping the bitmap's aspect ratio with integer
     * math that multiplies before dividing. Example: a 720x960 snapshot on a 1080-pixel-wide
     * screen gives 960*1080/720 = 1440 pixels high. A zero-width bitmap would throw
     * ArithmeticException.
     */
    public void setMotionViewSize(Bitmap bitmap) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        int origWidth = bitmap.getWidth();
        int origHeight = bitmap.getHeight();
        int destHeight = origHeight * width / origWidth;

        BitmapDrawable dr = new BitmapDrawable(bitmap);

        ViewGroup.LayoutParams params = motionView.getLayoutParams();
        params.width = width;
        params.height = destHeight;
        motionView.setLayoutParams(params);
        // setBackground exists only from API 16, so older devices keep the background that
        // setupSticker already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            motionView.setBackground(dr);
        }
    }

    /**
     * Moves from the shape stage to the filter stage: shows the final layout, save and sticker
     * controls and hides the shape list and foreground picker, then installs the three mode
     * buttons. Every mode press replaces the listeners on all twelve effect views, so only the
     * mode pressed last takes effect.
     */
    public void next(View view) {

        finallayout.setVisibility(View.VISIBLE);
        capturelayout.setVisibility(View.VISIBLE);
        back2.setVisibility(View.VISIBLE);
        top.setVisibility(View.VISIBLE);
        sticker.setVisibility(View.VISIBLE);
        back1.setVisibility(View.GONE);
        forback.setVisibility(View.GONE);
        rcView.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);

        // Both mode filters the blurred background (backgroundImageView) and the movable foreground
        // (mMovImage) together.
        bothButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setColorOfViews(bothButton, backButton, foregroundButton);
                final Drawable drawable = backgroundImageView.getDrawable();
                final Drawable movDrawable = mMovImage.getDrawable();
                bwEffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        colormake.setBlackAndWhiteColorFilter(drawable);
                        colormake.setBlackAndWhiteColorFilter(movDrawable);
                    }
                });
                sepiaEffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        colormake.setSepiaColorFilter(drawable);
                        colormake.setSepiaColorFilter(movDrawable);
                    }
                });
                sepiaAltEffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        colormake.SepiaColorFilter(drawable);
                        colormake.SepiaColorFilter(movDrawable);
                    }
                });
                color1EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        colormake.Color1(drawable);
                        colormake.Color1(movDrawable);
                    }
                });
                noFilterEffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        colormake.setNoColorFilter(drawable);
                        colormake.setNoColorFilter(movDrawable);
                    }
                });
                color2EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        colormake.Color2(drawable);
                        colormake.Color2(movDrawable);
                    }
                });

                color3EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        colormake.Color3(drawable);
                        colormake.Color3(movDrawable);
                    }
                });

                color4EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        colormake.Color4(drawable);
                        colormake.Color4(movDrawable);
                    }
                });


                color5EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        colormake.Color5(drawable);
                        colormake.Color5(movDrawable);
                    }
                });

                color6EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        colormake.Color6(drawable);
                        colormake.Color6(movDrawable);
                    }
                });

                color7EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        colormake.Color7(drawable);
                        colormake.Color7(movDrawable);
                    }
                });

                color8EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        colormake.Color8(drawable);
                        colormake.Color8(movDrawable);
                    }
                });

            }

        });

        // Background mode filters only backgroundImageView's drawable, leaving the foreground as
        // it is.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setColorOfViews(backButton, bothButton, foregroundButton);


                final Drawable drawable = backgroundImageView.getDrawable();

                bwEffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {


                        colormake.setBlackAndWhiteColorFilter(drawable);
                    }
                });
                sepiaEffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.setSepiaColorFilter(drawable);


                    }
                });
                sepiaAltEffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.SepiaColorFilter(drawable);
                    }
                });
                color1EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.Color1(drawable);
                    }
                });
                noFilterEffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.setNoColorFilter(drawable);
                    }
                });
                color2EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.Color2(drawable);
                    }
                });
                color3EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.Color3(drawable);
                    }
                });

                color4EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.Color4(drawable);
                    }
                });


                color5EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.Color5(drawable);
                    }
                });

                color6EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.Color6(drawable);
                    }
                });

                color7EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.Color7(drawable);
                    }
                });

                color8EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        colormake.Color8(drawable);
                    }
                });

            }
        });

        // Foreground mode filters only the drawable of mMovImage.
        foregroundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setColorOfViews(foregroundButton, bothButton, backButton);

                final Drawable drawable = mMovImage.getDrawable();

                bwEffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {


                        colormake.setBlackAndWhiteColorFilter(drawable);

                    }
                });
                sepiaEffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.setSepiaColorFilter(drawable);


                    }
                });
                sepiaAltEffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.SepiaColorFilter(drawable);
                    }
                });
                color1EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.Color1(drawable);
                    }
                });
                noFilterEffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.setNoColorFilter(drawable);
                    }
                });
                color2EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.Color2(drawable);
                    }
                });
                color3EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.Color3(drawable);
                    }
                });

                color4EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.Color4(drawable);
                    }
                });


                color5EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.Color5(drawable);
                    }
                });

                color6EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.Color6(drawable);
                    }
                });

                color7EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.Color7(drawable);
                    }
                });

                color8EffectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        colormake.Color8(drawable);
                    }
                });
            }

        });
    }

    /**
     * Marks the active mode button red and the other two white; the caller passes the chosen
     * button first.
     */
    private void setColorOfViews(Button setColorButton, Button remainColorButton, Button remainColorButton1) {
        setColorButton.setTextColor(Color.RED);
        remainColorButton.setTextColor(Color.WHITE);
        remainColorButton1.setTextColor(Color.WHITE);
    }

    /**
     * Writes two PNGs before the dialog opens, one in PIPIMAGE through captureImage and one in
     * PIPIMAGEFINAL through captureFinal, both drawn from main_layout at its current state.
     */
    public void save2(View view) {
        captureImage();
        captureFinal();

        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.dialog);
        dialog.setTitle("Share Photo");

        // Home goes through onBackPressed, so it raises the leave dialog instead of leaving
        // directly.
        TextView home = dialog.findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView share = dialog.findViewById(R.id.Share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share uses main_layout's drawing cache, not the PNGs written above, and always
                // writes the fixed name PIPIMAGE/image.jpg, replacing the previous share file each
                // time.
                mRelativeLayoutMain.setDrawingCacheEnabled(true);

                Bitmap bitmap = mRelativeLayoutMain.getDrawingCache();

                File root = Environment.getExternalStorageDirectory();

                File file = new File(root.getAbsolutePath() + "/PIPIMAGE/image.jpg");

                try {

                    file.createNewFile();

                    FileOutputStream ostream = new FileOutputStream(file);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);

                    ostream.close();

                } catch (Exception e) {

                    e.printStackTrace();

                }
                // The share intent is started even if writing failed, since the catch block only
                // logs.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");

                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
        dialog.show();
    }

    /**
     * The local mFile shadows the field of the same name; null from saveBitMap, returned after an
     * IOException, is the only case that shows Error.
     */
    private void saveFile() {

        File mFile = saveBitMap(this, mRelativeLayoutMain);

        if (mFile != null) {
            Toast.makeText(MainActivity.this, "Saved", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(MainActivity.this, "Error", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Saves drawView as temp<yyyyMMdd_HHmmss>.png in PIPIMAGE on external storage, creating the
     * folder when the storage root is writable, then asks the media scanner to index it. Two saves
     * within the same second get the same name; createNewFile then leaves the file as it is and
     * the FileOutputStream overwrites it.
     */
    private File saveBitMap(Context context, View drawView) {
        File pictureFileDir = null;

        File dir = Environment.getExternalStorageDirectory();
        if (dir.canWrite()) {
            pictureFileDir = new File(dir.getPath() + "/PIPIMAGE");
        }
        String photoPath = "";
        if (pictureFileDir != null) {
            if (!pictureFileDir.exists()) {
                pictureFileDir.mkdirs();
            }
            if (pictureFileDir.canWrite()) {
                photoPath = pictureFileDir.getPath();
            }
        }
        long dateTaken = System.currentTimeMillis();
        Date date = new Date(dateTaken);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = "temp" + sdf.format(date) + ".png";
        String filename = photoPath + "/" + fileName;
        File pictureFile = new File(filename);
        // Snapshot is taken before the file is opened, so a view that has not been laid out fails
        // here rather than leaving an empty file.
        Bitmap returnedBitmap = getBitmapFromView(drawView);
        try {
            pictureFile.createNewFile();
            FileOutputStream ostream = new FileOutputStream(pictureFile);
            returnedBitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.flush();
            ostream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Runs only after a successful write, so failed saves are never scanned.
        scanGallery(this, pictureFile.getAbsolutePath());
        return pictureFile;
    }

    /**
     * MediaScannerConnection.scanFile is asynchronous; the null MIME type list lets the scanner
     * infer the type from the file extension, and the completion callback does nothing.
     */
    private void scanGallery(Context cntx, String path) {
        try {
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders v into a new bitmap of v's current size; v must already be laid out, since
     * createBitmap rejects zero width or height. The view's background, or plain white when it has
     * none, is painted first as the base, then v.draw paints the view and its children over it.
     */
    private Bitmap getBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        v.draw(c);
        return b;
    }

    /**
     * Deletes files in directoryPath whose text after the last dot is exactly jpeg, jpg, png, bmp
     * or gif; the match is case-sensitive, so a.JPG is kept, and a name with no dot is compared as
     * its whole path. listFiles returns null for a non-directory, in which case nothing is
     * deleted, and the gallery refresh still runs.
     */
    public void deleteImages(String directoryPath) {
        File f = new File(directoryPath);
        File[] files = f.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String path = file.getPath();
                String ext = path.substring(path.lastIndexOf(".") + 1);
                List<String> exts = Arrays.asList("jpeg", "jpg", "png", "bmp", "gif");
                return exts.contains(ext);
            }
        });

        if (files != null && files.length > 0) {
            for (File file : files) {
                file.delete();
            }
        }
        FileUtils.refreshGallery(this);
    }

    /**
     * Same snapshot as captureImage, but written to PIPIMAGEFINAL as image<millis>.png, and the
     * success toast appears only if the write completes without an exception.
     */
    private void captureFinal() {

        Calendar cal = Calendar.getInstance();

        Bitmap b = Bitmap.createBitmap(mRelativeLayoutMain.getWidth(), mRelativeLayoutMain.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        mRelativeLayoutMain.draw(c);
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PIPIMAGEFINAL/";

        File dir = new File(file_path);
        dir.mkdirs();
        File file = new File(dir, "image" + cal.getTimeInMillis() + ".png");

        try {
            OutputStream os = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();

            Toast.makeText(this, "File saved in Gallery", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both result branches run independently; RESULT_OK is -1, so it cannot collide with the
        // custom sticker code 456 checked below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    Log.i("picture path**", "" + picturePath);
                    Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                    // The picked bitmap is shown immediately, then replaced once the queued mask
                    // job posts its blurred, masked bmp.
                    backgroundImageView.setImageBitmap(bitmap);
                    makeMaskImage(maskImages[0], frameImages[0]);
                    currentimg = 1;
                    break;
                // Replaces only the foreground; the blurred background still comes from the
                // original bmp. A null bitmap clears mMovImage. This is the last case, so no break
                // is needed.
                case 3:
                    Uri selectedImage1 = data.getData();
                    String[] filePathColumn1 = {MediaStore.Images.Media.DATA};
                    Cursor cursor1 = getContentResolver().query(selectedImage1, filePathColumn1, null, null, null);
                    if (cursor1 == null)
                        break;
                    int columnIndex1 = cursor1.getColumnIndex(filePathColumn1[0]);
                    // With no row or no DATA column there is no path, and decodeFile gives null.
                    String picturePath1 = cursor1.moveToFirst() && columnIndex1 >= 0 ? cursor1.getString(columnIndex1) : null;
                    cursor1.close();
                    Log.i("picture path**", "" + picturePath1);
                    Bitmap bitmap1 = BitmapFactory.decodeFile(picturePath1);
                    mMovImage.setImageBitmap(bitmap1);

            }
        }

        // StickerActivity replies with result code 456; a missing Sticker_Id extra falls back to
        // 0, which is then handed to loadSticker as a resource id.
        if (resultCode == 456) {
            Log.d("TAG", "onActivityResult: OK");
            int id = data.getIntExtra("Sticker_Id", 0);
            loadSticker(id);
        }
    }

    /**
     * Shares the file returned by captureImage, which is returned whether or not the PNG was
     * actually written.
     */
    public void share(View view) {
        File mFile = captureImage();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(mFile);

        shareIntent.setType(
                "image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share image using"));
    }

    /**
     * Draws main_layout, the composed picture with any stickers, at its current size into
     * image_<millis>.png under PIPIMAGE. The File is returned even when writing fails, so callers
     * cannot tell from it whether the image exists.
     */
    private File captureImage() {

        Calendar cal = Calendar.getInstance();

        Bitmap b = Bitmap.createBitmap(mRelativeLayoutMain.getWidth(), mRelativeLayoutMain.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        // Drawn at the layout's current on-screen size, so the saved image resolution follows the
        // screen rather than the source photo.
        mRelativeLayoutMain.draw(c);
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PIPIMAGE/", "image_" + cal.getTimeInMillis() + ".png");
        // Creates PIPIMAGE if needed; mkdirs simply returns false when the folder already exists.
        file.getParentFile().mkdirs();
        try {
            OutputStream os = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
}
