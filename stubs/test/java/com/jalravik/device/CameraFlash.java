/*
 * Stand-in (stubs/): the tablet's camera flash. The tablet's camera parameters carry two LED levels
 * and a torch, set by setFlashValue(int, int) and setFlashTorch(boolean), which the camera LED
 * screen finds by reflection. The host's Camera.Parameters has no such methods and its only
 * constructor is private, so the class that has them is made here at run time (with ASM, which
 * Robolectric brings) as a nestmate of Camera, and its object is put in as camera 0's parameters.
 * The levels and the torch are kept in the parameters themselves.
 */
package com.jalravik.device;

import static org.objectweb.asm.Opcodes.ACC_PUBLIC;
import static org.objectweb.asm.Opcodes.ALOAD;
import static org.objectweb.asm.Opcodes.ILOAD;
import static org.objectweb.asm.Opcodes.INVOKESPECIAL;
import static org.objectweb.asm.Opcodes.INVOKESTATIC;
import static org.objectweb.asm.Opcodes.RETURN;
import static org.objectweb.asm.Opcodes.V17;

import android.hardware.Camera;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.lang.invoke.MethodHandles;
import java.util.Map;

public final class CameraFlash
{
    /** The parameters' keys of the two levels, in the order setFlashValue takes them, and of the torch. */
    public static final String FLASH_VALUE_1 = "flash-value-1", FLASH_VALUE_2 = "flash-value-2", FLASH_TORCH = "flash-torch";

    private static final String PARAMETERS = "android/hardware/Camera$Parameters";
    private static Class<?> tabletParameters;

    private CameraFlash()
    {
    }

    static void install()
    {
        try {
            if (tabletParameters == null)
                tabletParameters = MethodHandles.privateLookupIn(Camera.class, MethodHandles.lookup())
                        .defineHiddenClass(tabletParametersClass(), true, MethodHandles.Lookup.ClassOption.NESTMATE).lookupClass();
            Camera camera = Shadow.newInstanceOf(Camera.class);
            Camera.Parameters parameters = (Camera.Parameters) tabletParameters.getConstructor(Camera.class).newInstance(camera);
            parameters.copyFrom(camera.getParameters());
            Map<Integer, Camera.Parameters> cameras = ReflectionHelpers.getStaticField(ShadowCamera.class, "cameraParameters");
            cameras.put(0, parameters);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setFlashValue(Camera.Parameters parameters, int flash1, int flash2)
    {
        parameters.set(FLASH_VALUE_1, flash1);
        parameters.set(FLASH_VALUE_2, flash2);
    }

    public static void setFlashTorch(Camera.Parameters parameters, boolean on)
    {
        parameters.set(FLASH_TORCH, on ? "on" : "off");
    }

    /** A subclass of Camera.Parameters whose setFlashValue and setFlashTorch call the methods above. */
    private static byte[] tabletParametersClass()
    {
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(V17, ACC_PUBLIC, "android/hardware/TabletCameraParameters", null, PARAMETERS, null);
        MethodVisitor init = writer.visitMethod(ACC_PUBLIC, "<init>", "(Landroid/hardware/Camera;)V", null, null);
        init.visitVarInsn(ALOAD, 0);
        init.visitVarInsn(ALOAD, 1);
        init.visitMethodInsn(INVOKESPECIAL, PARAMETERS, "<init>", "(Landroid/hardware/Camera;)V", false);
        init.visitInsn(RETURN);
        init.visitMaxs(0, 0);
        init.visitEnd();
        String self = CameraFlash.class.getName().replace('.', '/');
        MethodVisitor value = writer.visitMethod(ACC_PUBLIC, "setFlashValue", "(II)V", null, null);
        value.visitVarInsn(ALOAD, 0);
        value.visitVarInsn(ILOAD, 1);
        value.visitVarInsn(ILOAD, 2);
        value.visitMethodInsn(INVOKESTATIC, self, "setFlashValue", "(L" + PARAMETERS + ";II)V", false);
        value.visitInsn(RETURN);
        value.visitMaxs(0, 0);
        value.visitEnd();
        MethodVisitor torch = writer.visitMethod(ACC_PUBLIC, "setFlashTorch", "(Z)V", null, null);
        torch.visitVarInsn(ALOAD, 0);
        torch.visitVarInsn(ILOAD, 1);
        torch.visitMethodInsn(INVOKESTATIC, self, "setFlashTorch", "(L" + PARAMETERS + ";Z)V", false);
        torch.visitInsn(RETURN);
        torch.visitMaxs(0, 0);
        torch.visitEnd();
        writer.visitEnd();
        return writer.toByteArray();
    }
}
