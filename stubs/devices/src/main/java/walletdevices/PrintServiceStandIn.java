package walletdevices;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.print.service.PrintService;

/**
 * STAND-IN for the vendor print service of the built-in printer ("com.evolute.service.printservice"
 * in package com.evolute.sdkservice), which this machine lacks. Robolectric's bindService hook hands
 * this binder to whoever binds; it records what is printed.
 */
public final class PrintServiceStandIn extends PrintService.Stub {
    /** False: the printer reports not ready (no paper). */
    public volatile boolean ready = true;
    public final List<String> texts = new CopyOnWriteArrayList<>();
    public final List<Bitmap> bitmaps = new CopyOnWriteArrayList<>();
    public final List<byte[]> commands = new CopyOnWriteArrayList<>();

    /** Installs the service: the next bindService connects to it. */
    public static PrintServiceStandIn install() {
        PrintServiceStandIn service = new PrintServiceStandIn();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.evolute.sdkservice", "com.evolute.sdkservice.PrintService"), service);
        return service;
    }

    @Override
    public boolean getReady() {
        return ready;
    }

    @Override
    public void sendCommand(byte[] command) {
        commands.add(command);
    }

    @Override
    public void printText(String text) {
        texts.add(text);
    }

    @Override
    public void printBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
    }
}
