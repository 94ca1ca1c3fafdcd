package com.lanlevel.nxsignal.example;

import com.lanlevel.nxsignal.queue.DispatchQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Runs the example under Robolectric: mvn -q test -Dtest=ExampleRun
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws InterruptedException {
        // created, started and resumed: the resume sends the launch event
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        CountDownLatch sent = new CountDownLatch(1);
        DispatchQueue.getQueueWithKey("io.Nexon.ActivityManager.ActivityQueue", DispatchQueue.DrainStrategy.SERIAL)
                .add(sent::countDown);
        sent.await(30, TimeUnit.SECONDS);
    }
}
