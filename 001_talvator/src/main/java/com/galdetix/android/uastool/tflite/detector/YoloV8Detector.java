/*
 * Runs a YOLOv8-style TensorFlow Lite model whose single output holds, for each candidate, four
 * box values followed by one score per label, with channels on the middle axis. The constructor
 * registers the detector for preference changes and loads the confidence threshold. create then
 * stores labels and model and calls setup, which builds the interpreter from preferences before
 * reading the shapes. detect fills a TensorBuffer and passes its flattened floats to
 * processOutputData, which keeps the best class above the threshold and drops boxes that leave the
 * unit square.
 */
package com.galdetix.android.uastool.tflite.detector;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.tflite.ObjectDetectionManager;
import com.galdetix.android.uastool.tflite.TFLiteException;
import com.galdetix.android.uastool.tflite.model.TFLiteModel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.CompatibilityList;
import org.tensorflow.lite.gpu.GpuDelegate;
import org.tensorflow.lite.support.metadata.MetadataExtractor;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

public class YoloV8Detector extends YoloDetector {

    private static final String TAG = YoloV8Detector.class.getSimpleName();

    private YoloV8Detector(){
        // Registering this instance means later preference edits reach onSharedPreferenceChanged.
        // Calling it once by hand with the current model's min-confidence key applies the stored
        // value before the first detection.
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(this);
        onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), "uastool.pref_objectdetection_min_confidence" + ObjectDetectionManager.getCurrentModelPref());
    }

    public static Detector create(TFLiteModel tfLiteModel) throws TFLiteException {
        YoloV8Detector Detector = new YoloV8Detector();

        Detector.labels = tfLiteModel.labelVector;
        Detector.model = tfLiteModel;

        Detector.setup();

        return Detector;
    }

    /**
     * Order matters: setUpOutputElements reads the interpreter's output tensor, so the interpreter
     * must be created first. An existing interpreter is closed before it is replaced.
     */
    private void setup() {
        if (this.interpreter != null)
            close();

        Interpreter.Options options = createDetectorOptions();

        this.interpreter = new Interpreter(model.byteBuffer, options);

        setUpInputDimensions(model.metaExtractor);
        setUpOutputElements(model.metaExtractor);
    }

    @Override
    protected Interpreter.Options createDetectorOptions() {
        SharedPreferences sharedPreferences = UASToolDropDownReceiver.getSharedPrefs();

        // The GPU delegate is added only when the processor preference is exactly "GPU" and the
        // device reports support; otherwise no delegate is added. The thread count is set to all
        // available processors in both cases.
        boolean useGpu = sharedPreferences.getString("uastool.pref_objectdetection_processor", "CPU").equals("GPU");
        int processorCount = Runtime.getRuntime().availableProcessors();

        Interpreter.Options options = new Interpreter.Options();
        CompatibilityList compatList = new CompatibilityList();

        if (useGpu && compatList.isDelegateSupportedOnThisDevice()) {
            GpuDelegate.Options delegateOptions = compatList.getBestOptionsForThisDevice();
            GpuDelegate gpuDelegate = new GpuDelegate(delegateOptions);
            options.addDelegate(gpuDelegate);
        }
        options.setNumThreads(processorCount);

        return options;
    }

    @Override
    public List<BoundingBox> detect(Bitmap inputImageSrc) {
        ByteBuffer inputBuffer = setUpInput(inputImageSrc);
        TensorBuffer outbuffer = (TensorBuffer) setUpOutput();

        // The interpreter writes into the TensorBuffer's backing ByteBuffer, and getFloatArray
        // then returns the values flattened from [1, channels, elements].
        interpreter.run(inputBuffer, outbuffer.getBuffer());
        return processOutputData(inputImageSrc, outbuffer.getFloatArray());
    }

    @Override
    protected List<BoundingBox> processOutputData(Bitmap inputImageSrc, Object outputObj) {
        float[] outbuffer = (float[]) outputObj;

        List<BoundingBox> predictions = new ArrayList<>();

        // In the flat array, channel c of candidate i lies at c * numElements + i. With 8400
        // candidates, center y of candidate i is at i + 8400, width at i + 16800, height at i +
        // 25200 and the first class score at i + 33600.
        int output_width = numElements;
        int output_height = numChannels;

        for (int i = 0; i < output_width; i++) {
            float maxClasScore = confidenceThreshold;
            int chosenClassIdx = -1;
            int cinit = 0;

            // shift starts at the first class channel (channel 4) and advances one channel per
            // step, so chosenClassIdx is c minus the four box channels.
            int shift = (output_width * 4);
            cinit += 4;

            for (int c = cinit; c < output_height; c++) {
                float clsProb = outbuffer[i + shift];

                // Strictly greater, so a score equal to the threshold is never chosen.
                // maxClasScore only rises above the threshold when some class was picked, which
                // keeps the labels lookup below in range.
                if (clsProb > maxClasScore) {
                    maxClasScore = clsProb;
                    chosenClassIdx = c - 4;
                }

                shift+=output_width;
            }

            if (maxClasScore > confidenceThreshold) {

                String class_name = labels.get(chosenClassIdx);

                float outxcen = outbuffer[i];
                float outycen = outbuffer[i + (output_width)];
                float outw = outbuffer[i + (output_width * 2)];
                float outh = outbuffer[i + (output_width * 3)];

                float x1 = outxcen - (outw / 2f);
                float y1 = outycen - (outh / 2f);
                float x2 = outxcen + (outw / 2f);
                float y2 = outycen + (outh / 2f);



                // Corners are expected in normalized coordinates, and any corner outside 0..1
                // drops the box rather than clamping it. For example, center x 0.95 with width 0.2
                // gives x2 1.05, and the box is skipped.
                if ((x1 < 0 || x1 > 1) || (y1 < 0 || y1 > 1) || (x2 < 0 || x2 > 1) || (y2 < 0 || y2 > 1))
                    continue;



                BoundingBox box = new BoundingBox(x1, y1, x2, y2, outw, outh, maxClasScore, chosenClassIdx, class_name);
                predictions.add(box);
            }
        }

        return predictions;
    }

    @Override
    protected ByteBuffer setUpInput(Bitmap inputImageSrc) {
        return super.setUpInput(inputImageSrc);
    }

    /** Initializes the {@code #inputWidth} and {@code #inputHeight} variables */
    @Override
    protected void setUpInputDimensions(MetadataExtractor extractor) {
        int[] shape = extractor.getInputTensorShape(0);

        inputWidth = shape[2];
        inputHeight = shape[1];

        // A shape of [1, 3, H, W] is channels-first. Otherwise it is read as [1, H, W, channels].
        if (shape[1] == 3) {
            inputWidth = shape[3];
            inputHeight = shape[2];
        }
    }

    @Override
    protected Object setUpOutput() {
        // The buffer uses the tensor's own data type and the shape read in setUpOutputElements; a
        // new one is made on each detect call.
        DataType dataType = interpreter.getOutputTensor(0).dataType();

        return TensorBuffer.createFixedSize(
                new int[]{1, numChannels, numElements},
                dataType);
    }

    @Override
    protected void setUpOutputElements(MetadataExtractor metaExtractor) {
        int[] shape = interpreter.getOutputTensor(0).shape();

        numChannels = shape[1];
        numElements = shape[2];
    }
}
