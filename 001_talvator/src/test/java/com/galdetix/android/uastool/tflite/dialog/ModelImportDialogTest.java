package com.galdetix.android.uastool.tflite.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.flatbuffers.FlatBufferBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tensorflow.lite.schema.Model;
import org.tensorflow.lite.schema.SubGraph;
import org.tensorflow.lite.schema.Tensor;
import org.tensorflow.lite.schema.TensorType;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * The import refuses a file that is not a TFLite model and accepts a (minimal) one.
 */
public class ModelImportDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileThatIsNotAModelIsRefused() throws Exception {
        File text = folder.newFile("detect.tflite");
        Files.write(text.toPath(), "person\ncar\ntruck\n".getBytes("UTF-8"));
        assertFalse(ModelImportDialog.isTFLiteModel(text));
        assertFalse(ModelImportDialog.isTFLiteModel(folder.newFile("empty.tflite")));
        assertFalse(ModelImportDialog.isTFLiteModel(new File(folder.getRoot(), "missing.tflite")));
    }

    @Test
    public void tfliteFlatBufferIsAccepted() throws Exception {
        File model = folder.newFile("tiny.tflite");
        ByteBuffer buffer = tinyModel();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        Files.write(model.toPath(), bytes);
        assertTrue(ModelImportDialog.isTFLiteModel(model));
    }

    /** A model with one 1x4x4x3 float tensor that is both input and output. */
    public static ByteBuffer tinyModel() {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int shape = Tensor.createShapeVector(b, new int[]{1, 4, 4, 3});
        int name = b.createString("image");
        Tensor.startTensor(b);
        Tensor.addShape(b, shape);
        Tensor.addName(b, name);
        Tensor.addType(b, TensorType.FLOAT32);
        int tensor = Tensor.endTensor(b);
        int tensors = SubGraph.createTensorsVector(b, new int[]{tensor});
        int inputs = SubGraph.createInputsVector(b, new int[]{0});
        int outputs = SubGraph.createOutputsVector(b, new int[]{0});
        SubGraph.startSubGraph(b);
        SubGraph.addTensors(b, tensors);
        SubGraph.addInputs(b, inputs);
        SubGraph.addOutputs(b, outputs);
        int subgraph = SubGraph.endSubGraph(b);
        int subgraphs = Model.createSubgraphsVector(b, new int[]{subgraph});
        Model.startModel(b);
        Model.addVersion(b, 3);
        Model.addSubgraphs(b, subgraphs);
        Model.finishModelBuffer(b, Model.endModel(b));
        return b.dataBuffer();
    }
}
