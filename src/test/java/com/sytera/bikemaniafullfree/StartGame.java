/*
 * Starts the manifest's launcher activity through GameHost, waits until the activity's created
 * field turns true, then walks its scene tree depth first. For each entity, one line gives its
 * class, the activity fields that hold it, its scene position and, where it has them, its size and
 * text.
 */
package com.sytera.bikemaniafullfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game as its host would: the manifest's launcher activity on a landscape 800x480
 * screen; once the title menu is built it prints what the menu shows. Run with -Dtest=StartGame.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Rule
    public GameHost host = new GameHost();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the activity marked as launcher in the manifest; without
        // one the intent is null and getComponent fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        BaseGameActivity game = (BaseGameActivity) host.start(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        GameHost.waitUntil("the title menu", () -> GameHost.<Boolean>field(game, "created"));
        System.out.println(game.getClass().getSimpleName() + " shows:");
        print(game, GameHost.scene(game), "  ");
    }

    private static void print(Activity game, Entity parent, String indent) throws IllegalAccessException {
        for (int i = 0; i < parent.getChildCount(); i++) {
            Entity entity = parent.getChild(i);
            Class<?> kind = entity.getClass();
            // Anonymous subclasses have an empty simple name, so the loop climbs to the nearest
            // named superclass.
            while (kind.isAnonymousClass()) {
                kind = kind.getSuperclass();
            }
            StringBuilder line = new StringBuilder(indent + kind.getSimpleName());
            // Only fields declared by the activity's own class are searched, not inherited ones,
            // and an entity held by several fields gets all their names.
            for (Field field : game.getClass().getDeclaredFields()) {
                // Needed because the scene entities are mostly kept in private fields.
                field.setAccessible(true);
                if (field.get(game) == entity) {
                    line.append(" ").append(field.getName());
                }
            }
            // Local (0, 0) is mapped through every parent's transform, so a child at (10, 5)
            // inside a parent at (100, 50) prints (110, 55) when nothing is rotated or scaled.
            float[] topLeft = entity.convertLocalToSceneCoordinates(0, 0);
            line.append(String.format(" at (%.0f, %.0f)", topLeft[0], topLeft[1]));
            if (entity instanceof RectangularShape) {
                RectangularShape shape = (RectangularShape) entity;
                // Only the entity's own scale is applied, not its parents': a 100x40 shape at
                // scale 1.5 prints 150x60.
                line.append(String.format(" size %.0fx%.0f", shape.getWidth() * entity.getScaleX(), shape.getHeight() * entity.getScaleY()));
            }
            if (entity instanceof Text) {
                line.append(" \"").append(((Text) entity).getText()).append("\"");
            }
            System.out.println(line);
            // Each level of nesting adds two spaces of indent.
            print(game, entity, indent + "  ");
        }
    }
}
