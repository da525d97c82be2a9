package com.galdetix.android.uastool.tflite.detector

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.RectF

import com.galdetix.android.uastool.UASToolDropDownReceiver
import com.galdetix.android.uastool.tflite.ObjectDetectionManager
import com.galdetix.android.uastool.tflite.TFLiteException
import com.galdetix.android.uastool.tflite.env.ImageUtils
import com.galdetix.android.uastool.tflite.model.TFLiteModel
import com.galdetix.math.f

import java.nio.ByteBuffer
import java.util.Collections
import java.util.Comparator
import java.util.Vector

import kotlin.math.max
import kotlin.math.min

import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.support.metadata.MetadataExtractor

open class YoloDetector : Detector {
    private val TAG = YoloDetector::class.java.simpleName

    /**
     * Corners are fractions of the frame; recognizeImage multiplies them by the frame size. The
     * IoU area uses w and h, so they must equal x2 - x1 and y2 - y1.
     */
    class BoundingBox(// bounding box coords, normalized to the frame size
        val x1: Float,
        val y1: Float,
        val x2: Float,
        val y2: Float,
        val w : Float,
        val h : Float,
        val cnf: Float,
        val cls: Int, val clsName: String
    )

    enum class BOUNDING_BOX_INDEXES {
        X, Y, W, H, BB_CONF
    }

    // The model and its labels
    @JvmField var model: TFLiteModel? = null
    @JvmField var labels: Vector<String> = Vector()

    // The dimensions the model expects for input and output
    @JvmField var inputWidth: Int = 0
    @JvmField var inputHeight: Int = 0
    @JvmField protected var numChannels: Int = 0
    @JvmField protected var numElements: Int = 0

    // Confidence Threshold
    @JvmField var confidenceThreshold: Float = 0f

    // An instance of the driver class to run model inference with
    @JvmField var interpreter: Interpreter? = null

    // Listen for changes to the current model's minimum confidence preference
    init {
        // Reads the stored threshold now, since the listener only fires on later changes.
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(this)
        onSharedPreferenceChanged(
            UASToolDropDownReceiver.getSharedPrefs(),
            "uastool.pref_objectdetection_min_confidence" + ObjectDetectionManager.getCurrentModelPref()
        )
    }

    // Runs a model on this detector's Interpreter given a bitmap containing frame data
    // Can be overridden by a subclass if desired
    @Throws(TFLiteException::class)
    open fun detect(frame: Bitmap): MutableList<BoundingBox>? {
        // A subclass that does not override this makes recognizeImage return an empty list.
        return null
    }

    @Throws(TFLiteException::class)
    protected open fun processOutputData(frame: Bitmap, output: Any?): List<BoundingBox> {
        throw TFLiteException("Detector Output not processed")
    }

    // Initialize a model's input dimensions from its TFLite metadata file
    @Throws(TFLiteException::class)
    protected open fun setUpInputDimensions(metadata: MetadataExtractor?) {
    }

    // Initialize ByteBuffer input
    // Can be overridden if necessary
    @Throws(TFLiteException::class)
    protected open fun setUpInput(frame: Bitmap): ByteBuffer {
        val preProcessOutput = ImageUtils.preProcessImageData(
            frame,
            inputWidth,
            inputHeight,
            true
        )
        return preProcessOutput
    }

    // Initialize the expected dimensions of the model's output
    @Throws(TFLiteException::class)
    protected open fun setUpOutputElements(metadata: MetadataExtractor?) {
    }

    // Initialize an Object array as the output
    @Throws(TFLiteException::class)
    protected open fun setUpOutput(): Any? {
        throw TFLiteException("Detector Output not initialized")
    }

    // Returns the expected model input dimensions
    override fun getModelInputSize(): f {
        return f(inputWidth, inputHeight, 0)
    }

    override fun getObjThresh(): Float {
        return confidenceThreshold
    }

    // Returns a string of processing times from this detector
    override fun getStatString(): String {
        return ""
    }

    // Toggle the logging of model processing times
    override fun enableStatLogging(debug: Boolean) {
    }

    // Close this detector's Interpreter
    override fun close() {
        if (interpreter != null) {
            interpreter!!.close()
        }
        interpreter = null
        // Stops threshold updates after the detector is closed.
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(this)
    }

    // Run detection on a single image and apply non-maximum suppression to the results
    override fun recognizeImage(frame: Bitmap?): List<Detector.Recognition>? {
        // Returns null until the interpreter and all dimensions are set. A null frame or no
        // detections gives an empty list instead.
        if (interpreter == null || inputWidth == 0 || inputHeight == 0 || numChannels == 0 || numElements == 0) {
            return null
        }
        val results: MutableList<Detector.Recognition> = ArrayList()
        if (frame != null) {
            val detections = detect(frame)
            if (detections != null && !detections.isEmpty()) {
                val nms = applyNMS(detections)
                for (i in nms.indices) {
                    val box = nms[i]
                    // Clamps to pixel bounds. On a 640-wide frame x2 = 1.0 gives 640, clamped to
                    // 639.
                    val location = RectF(
                        Math.max(0f, (box.x1 * frame.width)),
                        Math.max(0f, (box.y1 * frame.height)),
                        Math.min((frame.width - 1).toFloat(), (box.x2 * frame.width)),
                        Math.min((frame.height - 1).toFloat(), (box.y2 * frame.height))
                    )
                    // The id is the box's rank by confidence after suppression.
                    val result = Detector.Recognition(
                        i.toString(),
                        box.clsName,
                        box.cnf,
                        location,
                        box.cls
                    )
                    results.add(result)
                }
            }
        }
        return results
    }

    /**
     * Sorts the caller's list in place and empties it. Class is ignored, so an overlapping box of
     * another class is also dropped. An empty input gives an empty result.
     */
    private fun applyNMS(boxes: MutableList<BoundingBox>): List<BoundingBox> {
        val nmsList: MutableList<BoundingBox> = ArrayList()

        // Sort boxes by confidence score in descending order
        boxes.sortWith(Collections.reverseOrder(object : Comparator<BoundingBox> {
            override fun compare(b1: BoundingBox, b2: BoundingBox): Int {
                return b1.cnf.compareTo(b2.cnf)
            }
        }))

        // Greedy: the best remaining box is kept, then every box overlapping it by IoU >= 0.5 is
        // dropped, until none remain.
        while (boxes.isNotEmpty()) {
            val bestBox = boxes[0]
            nmsList.add(bestBox)
            boxes.remove(bestBox)

            val iterator = boxes.iterator()
            while (iterator.hasNext()) {
                val currentBox = iterator.next()
                val iou = calculateIOU(bestBox, currentBox)

                // Remove boxes with IoU >= threshold
                if (iou >= 0.5f) {
                    iterator.remove()
                }
            }
        }
        return nmsList
    }

    /**
     * Example: (0,0)-(0.4,0.4) and (0.2,0.2)-(0.6,0.6) intersect in 0.04, union 0.16 + 0.16 - 0.04
     * = 0.28, IoU about 0.14, so both are kept.
     */
    private fun calculateIOU(box1: BoundingBox, box2: BoundingBox): Float {
        val xLeft = max(box1.x1, box2.x1)
        val yTop = max(box1.y1, box2.y1)
        val xRight = min(box1.x2, box2.x2)
        val yBottom = min(box1.y2, box2.y2)

        val intersectionArea = max(0f, xRight - xLeft) * max(0f, yBottom - yTop)
        val box1Area = box1.w * box1.h
        val box2Area = box2.w * box2.h

        val unionArea = box1Area + box2Area - intersectionArea
        // Two zero-area boxes give 0/0 = NaN, which fails the >= 0.5 test, so neither suppresses
        // the other.
        return intersectionArea / unionArea
    }

    override fun setNumThreads(numThreads: Int) {
    }

    override fun setUseNNAPI(useNNAPI: Boolean) {
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        // The key carries the current model's suffix, so each model keeps its own threshold and
        // changes to other models' keys are ignored.
        if (key != null && key == "uastool.pref_objectdetection_min_confidence"
            + ObjectDetectionManager.getCurrentModelPref()) {
            // Falls back to 0.2 when no value is stored.
            confidenceThreshold = prefs.getFloat(key, 0.2f)
        }
    }

    protected open fun createDetectorOptions(): Interpreter.Options {
        val detectorOptions = Interpreter.Options()
        // setNumThreads is a no-op here, so this single thread holds unless a subclass overrides
        // this method.
        detectorOptions.setNumThreads(1)
        return detectorOptions
    }
}
