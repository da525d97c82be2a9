/*
 * Runs a YOLOv5-style TensorFlow Lite model on a bitmap and turns its single output tensor into
 * labelled bounding boxes. create reads the input and output shapes from the model metadata and
 * then builds the interpreter. detect encodes the bitmap and allocates an output array sized from
 * the interpreter. It runs the model and passes the array to processOutputData, which picks the
 * best class per candidate and calls buildBox. The output may put candidates or channels on its
 * middle axis, and the elementOrdered flag set during setup tells every index step which axis is
 * which.
 */
package com.galdetix.android.uastool.tflite.detector;

import android.graphics.Bitmap;

import com.galdetix.android.uastool.tflite.TFLiteException;
import com.galdetix.android.uastool.tflite.model.TFLiteModel;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.support.metadata.MetadataExtractor;

public class YoloV5Detector extends YoloDetector {

    private static final String TAG = "TFLITE/" + YoloV5Detector.class.getSimpleName();

    /**
     * True when output axis 1 is the candidate axis ([1, elements, channels]) and false for [1,
     * channels, elements]. It is set by setUpOutputElements and read on every detect.
     */
    boolean elementOrdered = false;

    /**
     * The model bytes and options are kept so setNumThreads and setUseNNAPI can rebuild the
     * interpreter with changed options.
     */
    private ByteBuffer modelBuffer;

    private Interpreter.Options options;

    private YoloV5Detector() {}

    /**
     * Dimensions are read from the model metadata before the interpreter is built. Any Throwable
     * along the way is rethrown as a TFLiteException.
     */
    public static Detector create(TFLiteModel tfLiteModel) throws TFLiteException {
        try {
            YoloV5Detector Detector = new YoloV5Detector();

            Detector.labels = tfLiteModel.labelVector;

            Detector.setUpInputDimensions(tfLiteModel.metaExtractor);
            Detector.setUpOutputElements(tfLiteModel.metaExtractor);

            Interpreter.Options options = Detector.createDetectorOptions();
            Detector.options = options;
            Detector.modelBuffer = tfLiteModel.byteBuffer;
            Detector.interpreter = new Interpreter(tfLiteModel.byteBuffer, options);

            return Detector;
        } catch (Throwable e) {
            throw new TFLiteException("Error setting up " + YoloV5Detector.class.getSimpleName(),
                    e);
        }
    }

    @Override
    public List<BoundingBox> detect(Bitmap inputImageSrc) {
        ByteBuffer inputBuffer = setUpInput(inputImageSrc);
        float[][][] outbuffer = (float[][][]) setUpOutput();

        interpreter.run(inputBuffer, outbuffer);
        return processOutputData(inputImageSrc, outbuffer);
    }

    @Override
    protected List<BoundingBox> processOutputData(Bitmap inputImageSrc, Object outputObj) {
        List<BoundingBox> predictions = new ArrayList<>();
        // Number of channels that come before the class scores, e.g. 85 channels with 80 labels
        // gives 5. Only an offset of exactly 5 triggers the objectness multiplication below.
        int offset = numChannels - labels.size();

        float[][][] outputData = (float[][][]) outputObj;
        for (int i = 0; i < numElements; i++) {
            // w and h index the last two axes. With channel-major output, h is the channel and w
            // the candidate; elementOrdered swaps them.
            int w = i, h = BOUNDING_BOX_INDEXES.BB_CONF.ordinal();

            if (elementOrdered) {
                w = BOUNDING_BOX_INDEXES.BB_CONF.ordinal();
                h = i;
            }
            float det_objectness = outputData[0][h][w];

            // Seeding the maximum with the threshold means only class scores at or above it can be
            // chosen; chosenClassIdx stays -1 if none is.
            float maxClasScore = confidenceThreshold;
            int chosenClassIdx = -1;
            for (int c = 0; c < labels.size(); c++) {
                // Only the channel coordinate moves here; the candidate coordinate keeps the value
                // i set above.
                if (elementOrdered)
                    w = c + offset;
                else
                    h = c + offset;

                float clsProb = outputData[0][h][w];

                if (clsProb >= maxClasScore) {
                    chosenClassIdx = c;
                    maxClasScore = clsProb;
                }
            }

            if (chosenClassIdx != -1) {
                float finalConf = maxClasScore;

                // With an objectness channel, the reported confidence is class score times
                // objectness. A class at 0.6 with objectness 0.5 gives 0.3, which fails a 0.5
                // threshold even though the class score passed it.
                if (offset == 5)
                    finalConf = finalConf * det_objectness;

                if (finalConf > confidenceThreshold) {
                    String detection_class = labels.get(chosenClassIdx);
                    float[] bbox = new float[4];
                    // The four box values sit in consecutive channels starting at the X index, and
                    // buildBox reads them as center x, center y, width and height.
                    for (int j = 0; j < 4; j++) {
                        w = i;
                        h = j + BOUNDING_BOX_INDEXES.X.ordinal();
                        if (elementOrdered) {
                            h = i;
                            w = j + BOUNDING_BOX_INDEXES.X.ordinal();
                        }
                        bbox[j] = outputData[0][h][w];
                    }

                    BoundingBox boundingBox = buildBox(inputImageSrc, bbox[0], bbox[1], bbox[2],
                            bbox[3], finalConf, chosenClassIdx, detection_class);

                    predictions.add(boundingBox);
                }

            }
        }
        return predictions;
    }

    @Override
    public void setNumThreads(int numThreads) {
        // Interpreter options are applied only at construction, so the interpreter is closed and
        // recreated from the kept model buffer. When no interpreter exists, the call does nothing.
        if (interpreter != null) {
            options.setNumThreads(numThreads);
            interpreter.close();
            interpreter = new Interpreter(modelBuffer, options);
        }
    }

    @Override
    public void setUseNNAPI(boolean isChecked) {
        if (interpreter != null) {
            options.setUseNNAPI(isChecked);
            interpreter.close();
            interpreter = new Interpreter(modelBuffer, options);
        }
    }



    /** Initializes the {@code #inputWidth} and {@code #inputHeight} variables */
    @Override
    protected void setUpInputDimensions(MetadataExtractor extractor) {
        int[] shape = extractor.getInputTensorShape(0);

        // For a rank-4 shape, index 2 is read as width and index 1 as height. Any other rank
        // leaves the dimensions unchanged.
        if (shape.length == 4) {
            inputWidth = shape[2];
            inputHeight = shape[1];
        }
    }

    @Override
    protected Object setUpOutput() {
        // Sized from the interpreter's actual output tensor, and allocated fresh on every detect
        // call.
        int[] shape = interpreter.getOutputTensor(0)
                .shape();



        return new float[shape[0]][shape[1]][shape[2]];
    }

    @Override
    protected void setUpOutputElements(MetadataExtractor metaExtractor) {
        int[] shape = metaExtractor.getOutputTensorShape(0);

        // The longer of the two axes is taken as the candidate axis: [1, 25200, 85] is
        // element-ordered, while [1, 85, 8400] is not.
        elementOrdered = shape[1] > shape[2];


        if (elementOrdered) {
            numChannels = shape[2];
            numElements = shape[1];

        }
        else {
            numChannels = shape[1];
            numElements = shape[2];
        }
    }


    /**
     * builds bounded box.
     */
    private BoundingBox buildBox(Bitmap inputImageSrc, float detection_classes_value0,
                                 float detection_classes_value1, float detection_classes_value2, float detection_classes_value3,
                                 float detection_scores_value0, int detection_classes_value1Int, String detection_class) {
        // Converts center and size to corners clamped to the bitmap. Center x 100 with width 40
        // gives x1 80 and x2 120, and an x1 of -5 would become 0. The unclamped width and height
        // are passed on as given.
        float halfWidth = detection_classes_value2 / 2f;
        float x1 = Math.max(0, detection_classes_value0 - halfWidth);

        float halfHeight = detection_classes_value3 / 2f;
        float y1 = Math.max(0, detection_classes_value1 - halfHeight);

        float x2 = Math.min(inputImageSrc.getWidth() - 1, detection_classes_value0 + halfWidth);
        float y2 = Math.min(inputImageSrc.getHeight() - 1, detection_classes_value1 + halfHeight);

        return new BoundingBox(x1, y1, x2, y2, detection_classes_value2, detection_classes_value3,
                detection_scores_value0, detection_classes_value1Int, detection_class);
    }
}
