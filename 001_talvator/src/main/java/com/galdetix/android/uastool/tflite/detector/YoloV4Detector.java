package com.galdetix.android.uastool.tflite.detector;

import android.graphics.Bitmap;

import com.galdetix.android.uastool.tflite.TFLiteException;
import com.galdetix.android.uastool.tflite.model.TFLiteModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.support.metadata.MetadataExtractor;

public class YoloV4Detector extends YoloDetector {

    private static final String TAG = "TFLITE/" + YoloV4Detector.class.getSimpleName();

    private boolean isTiny = true;

    private YoloV4Detector() {
    }

    @Override
    public List<BoundingBox> detect(Bitmap bitmap) {
        Object[] inputArray = {setUpInput(bitmap)};

        // Set up output
        Object outputConfig = setUpOutput();

        // Run the inference call
        interpreter.runForMultipleInputsOutputs(inputArray, (HashMap<Integer, Object>) outputConfig);

        // Find bounding boxes
        return processOutputData(bitmap, outputConfig);
    }

    /**
     * Uses inputWidth and inputHeight for the grid sides. For a 416 input, tiny gives 26² + 13² = 845 cells,
     * times 3 is 2535; full adds 52² for 3549 cells, times 3 is 10647.
     */
    private void calculateNumberOfElements() {

        int[] dims;
        if (isTiny) {
            dims = new int[] { 16, 32 };
        }
        else {
            dims = new int[] { 8, 16, 32 };
        }

        // Grid cells over all output scales, 3 boxes per cell
        int cells = 0;
        for (int dim : dims) {
            cells += (inputWidth / dim) * (inputHeight / dim);
        }
        numElements = cells * 3;
    }

    /**
     * Order matters: labels and isTiny must be set before setUpOutputElements, which reads both.
     * Any failure is wrapped in TFLiteException.
     */
    public static Detector create(TFLiteModel model) throws TFLiteException {
        try {
            YoloV4Detector detector = new YoloV4Detector();

            // Setting model arguments
            detector.labels = model.labelVector;
            detector.setUpInputDimensions(model.metaExtractor);
            detector.isTiny = model.config.isTiny;
            detector.setUpOutputElements(model.metaExtractor);

            // Model options
            Interpreter.Options detectorOptions = detector.createDetectorOptions();
            detector.interpreter = new Interpreter(model.byteBuffer, detectorOptions);

            return detector;
        } catch (Throwable t) {
            throw new TFLiteException("Error setting up YoloV4Detector", t);
        }
    }

    @Override
    protected List<BoundingBox> processOutputData(
            Bitmap bitmap,
            Object output) {
        float[][][] boxAttributes = ((HashMap<Integer, float[][][]>) output).get(0);
        float[][][] scoreAttributes = ((HashMap<Integer, float[][][]>) output).get(1);

        // There are numElements possible bounding boxes
        List<BoundingBox> boundingBoxes = new ArrayList<>();

        for (int i = 0; i < numElements; i++) {
            // Starting at the threshold means only scores at or above it can be picked; with >=, a
            // later class wins a tie.
            float highestConfidence = confidenceThreshold;
            
            int maxClass = -1;
            for (int j = 0; j < labels.size(); j++) {
                if (scoreAttributes[0][i][j] >= highestConfidence) {
                    highestConfidence =  scoreAttributes[0][i][j];
                    maxClass = j;
                }
            }
            // The best score must be strictly above the threshold, so one equal to it is dropped.
            if (maxClass != -1 && highestConfidence > confidenceThreshold) {
                String maxClassName = labels.get(maxClass);


                // Calculating bounding box coordinates
                // (x1,y1) ---------------
                //         | xc, yc, w, h |
                //         ---------------(x2, y2)
                float centerX = boxAttributes[0][i][BOUNDING_BOX_INDEXES.X.ordinal()];
                float centerY = boxAttributes[0][i][BOUNDING_BOX_INDEXES.Y.ordinal()];
                float width = boxAttributes[0][i][BOUNDING_BOX_INDEXES.W.ordinal()];
                float height = boxAttributes[0][i][BOUNDING_BOX_INDEXES.H.ordinal()];
                // Edges are divided by the bitmap size to give fractions, and so are width and
                // height. With centre 200, width 100 and a bitmap 400 wide, left
                // is 0.375 and right is 0.625.
                float left = (centerX - width / 2) / bitmap.getWidth(); // x1
                float top = (centerY - height / 2) / bitmap.getHeight(); // y1
                float right = (centerX + width / 2) / bitmap.getWidth(); // x2
                float bottom = (centerY + height / 2)/ bitmap.getHeight(); // y2
                boundingBoxes.add(new BoundingBox(
                        left,
                        top,
                        right,
                        bottom,
                        width / bitmap.getWidth(),
                        height / bitmap.getHeight(),
                        highestConfidence,
                        maxClass,
                        maxClassName
                ));
            }
        }

        return boundingBoxes;
    }

    @Override
    protected void setUpInputDimensions(MetadataExtractor metadataExtractor) {
        int[] inputShape = metadataExtractor.getInputTensorShape(0);

        // Dimensions are only taken from a 4-dimensional input shape
        if (inputShape.length == 4) {
            inputWidth = inputShape[2];
            inputHeight = inputShape[1];
        }
    }

    @Override
    protected Object setUpOutput() {
        HashMap<Integer, float[][][]> output = new HashMap<>();

        // [1, numElements, 4] boxes (xywh) and [1, numElements, labels] class scores
        output.put(0, new float[1][numElements][4]);
        // The score row width equals the label count, so labels must be set before the first
        // detect.
        output.put(1, new float[1][numElements][labels.size()]);

        return output;
    }

    @Override
    protected void setUpOutputElements(MetadataExtractor metadataExtractor) {
        calculateNumberOfElements();
        numChannels = labels.size();
    }
}
