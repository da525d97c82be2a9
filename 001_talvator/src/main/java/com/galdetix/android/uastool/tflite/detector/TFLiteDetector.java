/*
 * Runs a TensorFlow Lite detection model whose four outputs are box coordinates, class indexes,
 * scores and a detection count, and turns them into Recognition results in bitmap pixels. The
 * constructor reads the input size from the model metadata, builds the interpreter, allocates one
 * output array per output tensor and stores them in outputMap, then registers for preference
 * changes and loads the per-model confidence threshold. Each recognizeImage call preprocesses the
 * bitmap, lets the interpreter fill those same arrays in place, and reads them back through
 * helpers that handle float and quantized byte tensors. setNumThreads and setUseNNAPI rebuild the
 * interpreter from the shared options; close unregisters the listener and closes the interpreter.
 */
package com.galdetix.android.uastool.tflite.detector;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.tflite.ObjectDetectionManager;
import com.galdetix.android.uastool.tflite.env.ImageUtils;
import com.galdetix.android.uastool.tflite.model.TFLiteModel;
import com.galdetix.math.f;

import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.Tensor;
import org.tensorflow.lite.support.metadata.MetadataExtractor;

public class TFLiteDetector implements Detector {
    private static final String TAG = "TFLITE/" + TFLiteDetector.class.getSimpleName();

    private static final int TF_OD_API_INPUT_SIZE = 800;
    private static final int NUM_DETECTIONS = 10;

    private final MappedByteBuffer modelBuffer;
    private final int inputWidth;
    private final int inputHeight;
    private List<String> labels = new ArrayList<>();
    /**
     * Keys 0 to 3 are output tensor indexes; the values are the same arrays held in boxes,
     * classes, scores and numDetections, so results written by the interpreter are read back
     * through those fields.
     */
    private final Map<Integer, Object> outputMap = new HashMap<>();

    private Object boxes;
    private Object classes;
    private Object scores;
    private Object numDetections;
    /**
     * Stays 0 until the constructor's onSharedPreferenceChanged call loads the stored value.
     */
    private float objThresh;

    private Interpreter interpreter;
    private MetadataExtractor metadataExtractor;
    /**
     * Shared by every interpreter this detector builds; setNumThreads and setUseNNAPI change it
     * before rebuilding, so their settings carry over to each rebuild until close replaces it.
     */
    private Interpreter.Options interpreterOptions = new Interpreter.Options();

    private TFLiteDetector(TFLiteModel model) {
        //create this from model args
        this.modelBuffer = model.byteBuffer;
        this.metadataExtractor = model.metaExtractor;

        //set up labels
        retrieveLabelsFromModelFile(model);

        // The input shape is indexed as [batch, height, width, ...], so index 2 gives the width
        // and index 1 the height; metadataExtractor must already be assigned.
        inputWidth = metadataExtractor.getInputTensorShape(0)[2];
        inputHeight = metadataExtractor.getInputTensorShape(0)[1];

        //set up interpreter
        interpreter = new Interpreter(modelBuffer, interpreterOptions);
        //process input and output
        setupInterpreterProcessing();

        // listening for sharedpref changes so that they can be reflected here
        UASToolDropDownReceiver.getPrefs().registerOnSharedPreferenceChangeListener(this);
        // Called once directly so objThresh holds the current stored value at once instead of
        // waiting for the next change; the key appends the current model preference, so each model
        // keeps its own threshold.
        onSharedPreferenceChanged(UASToolDropDownReceiver.getPrefs(),
                "uastool.pref_objectdetection_min_confidence" + ObjectDetectionManager.getCurrentModelPref());
    }

    public static Detector create(TFLiteModel model) {

        return new TFLiteDetector(model);
    }

    /**
     * Allocates an output array of the tensor's data type with the given shape.
     */
    private Object createBuffer(Tensor tensor, int[] shape) {
        // Any tensor type other than FLOAT32 gets byte arrays, which the getters below read as
        // UINT8 or signed bytes; shapes of length 1 to 3 become arrays of the same rank.
        final boolean is32 = tensor.dataType() == DataType.FLOAT32;
        int[] inShape = shape;

        if (inShape.length == 1)
            return is32 ? new float[inShape[0]] : new byte[inShape[0]];
        if (inShape.length == 2)
            return is32 ? new float[inShape[0]][inShape[1]] : new byte[inShape[0]][inShape[1]];
        if (inShape.length == 3)
            return is32 ? new float[inShape[0]][inShape[1]][inShape[2]] : new byte[inShape[0]][inShape[1]][inShape[2]];
        return is32 ? new float[inShape[0]][inShape[1]][inShape[2]] : new byte[inShape[0]][inShape[1]][inShape[2]];
    }

    /**
     * Applies scale * (value - zeroPoint), masking UINT8 bytes to 0..255 first. Example: byte 200,
     * stored as -56, in a UINT8 tensor with scale 0.5 and zero point 128 gives 0.5 * (200 - 128) =
     * 36. Other byte types keep the signed value.
     */
    private float dequantize(byte b, Tensor tensor) {
        Tensor.QuantizationParams quantizationParams = tensor.quantizationParams();
        int value = b;
        if (tensor.dataType() == DataType.UINT8) {
            value = b & 255;
        }
        return quantizationParams.getScale() * ((float) value - (float) quantizationParams.getZeroPoint());
    }

    /**
     * @param position In prediction results, the index of a predicted box.
     * @param index    The position of coordinate in a predicted output.
     * @return The value of predicted bounding box coordinates.
     */
    private float getBoxValue(int position, int index, Object boxArray) {
        // Output 0 is laid out [1][box][coordinate]; recognizeImage reads coordinates 0 to 3 as
        // ymin, xmin, ymax, xmax.
        Tensor boxTensor = interpreter.getOutputTensor(0);
        boolean dequantize = boxTensor.dataType() != DataType.FLOAT32;
        float value = dequantize
                ? dequantize(((byte[][][]) boxArray)[0][position][index], boxTensor)
                : ((float[][][]) boxArray)[0][position][index];
        return value;
    }

    /**
     * @param position In prediction results, the index of a predicted class.
     * @return The value of a predicted class label(int).
     */
    private int getClassValue(int position, Object classesArray) {
        Tensor classesTensor = interpreter.getOutputTensor(1);
        // A float class is truncated toward zero by the cast, a UINT8 class is masked to 0..255,
        // and any other byte type is taken signed, so a negative index is possible and
        // recognizeImage filters it out.
        int cls = classesTensor.dataType() == DataType.FLOAT32 ? (int) (((float[][]) classesArray)[0][position])
                : classesTensor.dataType() == DataType.UINT8
                ? (((byte[][]) classesArray)[0][position]) & 255
                : ((byte[][]) classesArray)[0][position];
        return cls;
    }

    private int getNumDetections(Object scoresArray) {
        // The count is element 0 of output 3, read as a truncated float, a UINT8 or a signed byte
        // according to that tensor's type; recognizeImage passes numDetections here.
        Tensor scoreTensor = interpreter.getOutputTensor(3);
        int numDets = scoreTensor.dataType() == DataType.FLOAT32 ? (int) (((float[]) scoresArray)[0])
                : scoreTensor.dataType() == DataType.UINT8
                ? (((byte[]) scoresArray)[0]) & 255
                : ((byte[]) scoresArray)[0];
        return numDets;
    }

    /**
     * @param position In prediction results, the index of predicted score.
     * @return The value of score.
     */
    private float getScoreValue(int position, Object scoresArray) {
        Tensor scoreTensor = interpreter.getOutputTensor(2);
        // Float scores are used as they are; byte scores go through dequantize with the
        // quantization parameters of output 2.
        float score = scoreTensor.dataType() == DataType.FLOAT32 ? ((float[][]) scoresArray)[0][position]
                : dequantize(((byte[][]) scoresArray)[0][position], scoreTensor);
        return score;
    }

    // Processing functions
    private ByteBuffer processInput(Bitmap bitmap) {
        Tensor tensor = interpreter.getInputTensor(0);
        // The last argument is false only for a UINT8 input tensor; the image is prepared at the
        // width and height read from the metadata.
        ByteBuffer imageByteBuffer = ImageUtils.preProcessImageData(bitmap, inputWidth, inputHeight, tensor.dataType() != DataType.UINT8);
        return imageByteBuffer;
    }

    /**
     * Closes the old interpreter before building a new one from the same model buffer and the
     * current options; the arrays in outputMap are kept, since the model and so its output shapes
     * stay the same.
     */
    private void recreateDetector() {
        if (interpreter != null) {
            interpreter.close();
        }
        interpreter = new Interpreter(modelBuffer, interpreterOptions);
    }

    private void retrieveLabelsFromModelFile(TFLiteModel model) {
        labels = model.labelVector;
    }

    private void setupInterpreterProcessing() {
        Tensor tensorBoxes = interpreter.getOutputTensor(0);
        Tensor tensorClasses = interpreter.getOutputTensor(1);
        Tensor tensorScores = interpreter.getOutputTensor(2);
        Tensor tensorNumDetections = interpreter.getOutputTensor(3);

        // The second dimension of the box output is the number of candidate boxes, which sizes the
        // box, class and score arrays; the count output gets a single element.
        int numBoxes = interpreter.getOutputTensor(0).shape()[1];
        boxes = createBuffer(tensorBoxes, new int[]{1, numBoxes, 4});
        classes = createBuffer(tensorClasses, new int[]{1, numBoxes});
        scores = createBuffer(tensorScores, new int[]{1, numBoxes});
        numDetections = createBuffer(tensorNumDetections, new int[]{1});

        outputMap.put(0, boxes);
        outputMap.put(1, classes);
        outputMap.put(2, scores);
        outputMap.put(3, numDetections);
    }

    @Override
    public void enableStatLogging(boolean debug) {

    }

    @Override
    public String getStatString() {
        return "";
    }

    @Override
    public void close() {
        UASToolDropDownReceiver.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
        if (interpreter != null) {
            interpreter.close();
        }
        // A fresh Options object drops any thread count or NNAPI setting made earlier.
        interpreterOptions = new Interpreter.Options();
    }

    @Override
    public void setNumThreads(int num_threads) {
        if (interpreterOptions != null) {
            interpreterOptions.setNumThreads(num_threads);
            recreateDetector();
        }
    }

    @Override
    public void setUseNNAPI(boolean isChecked) {
        interpreterOptions.setUseNNAPI(isChecked);
        recreateDetector();
    }

    @Override
    public f getModelInputSize() {
        return new f(inputWidth, inputHeight, 0);
    }

    @Override
    public float getObjThresh() {
        return objThresh;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String key) {
        if (key != null) {
            // Only the threshold key for the currently selected model updates objThresh; a missing
            // value falls back to DEFAULT_CONFIDENCE, and other keys or a null key are ignored.
            if (key.equals("uastool.pref_objectdetection_min_confidence" + ObjectDetectionManager.getCurrentModelPref())) {
                objThresh = sharedPreferences.getFloat(key, DEFAULT_CONFIDENCE);
            }
        }
    }

    @Override
    public List<Recognition> recognizeImage(Bitmap bitmap) {
        //process input
        Object inputObject[] = new Object[1];
        // The model takes one input, so the array holds just the processed image buffer.
        inputObject[0] = processInput(bitmap);

        // Run the inference call.
        interpreter.runForMultipleInputsOutputs(inputObject, outputMap);

        // Collect the detections above the confidence threshold.
        final List<Recognition> recognitions = new ArrayList<>();

        // Only the first count entries are examined, even when the arrays hold more candidates.
        int detections = getNumDetections(numDetections);

        for (int i = 0; i < detections; ++i) {
            final float confidence = getScoreValue(i, scores);
            // The comparison is strict, so a score equal to the threshold is dropped.
            if (confidence > getObjThresh()) {
                int detectionClass = getClassValue(i, classes);
                float ymin = getBoxValue(i, 0, boxes);
                float xmin = getBoxValue(i, 1, boxes);
                float ymax = getBoxValue(i, 2, boxes);
                float xmax = getBoxValue(i, 3, boxes);
                // Box values are fractions of the image, scaled here by the bitmap size and
                // truncated; with xmin 0.1 and ymin 0.25 on a 640 by 480 bitmap, x1 is 64 and y1
                // is 120.
                int x1 = (int) (xmin * bitmap.getWidth());
                int y1 = (int) (ymin * bitmap.getHeight());
                int x2 = (int) (xmax * bitmap.getWidth());
                int y2 = (int) (ymax * bitmap.getHeight());

                // Class indexes outside the label list are skipped; ids come from the list
                // size, so kept results are numbered 0, 1, 2 without gaps.
                if (detectionClass >= 0 && labels.size() > detectionClass) {
                    String labelVal = labels.get(detectionClass);
                    // The rectangle is left, top, right, bottom in bitmap pixels.
                    final Recognition result = new Recognition("" + recognitions.size(), labelVal, confidence, new RectF(x1, y1, x2, y2));
                    recognitions.add(result);
                }
            }
        }
        return recognitions;
    }
}
