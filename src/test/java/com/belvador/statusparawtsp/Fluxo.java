package com.belvador.statusparawtsp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvador.statusparawtsp.activities.FraseDiaActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Walks the app as a user does: from the launcher, each screen started by the intent the one before sent. */
public final class Fluxo {

    public static FraseDiaActivity inicio() {
        return Robolectric.buildActivity(FraseDiaActivity.class).setup().get();
    }

    /** Starts the screen that the activity asked for last, checking that it is the one expected. */
    public static <T extends Activity> ActivityController<T> seguir(Activity de, Class<T> para) {
        Intent intent = shadowOf(de).getNextStartedActivity();
        assertEquals(para.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(para, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The row of a list as laid out on screen. */
    public static View linha(RecyclerView lista, int posicao) {
        shadowOf(Looper.getMainLooper()).idle();
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 4000);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    @SuppressWarnings("unchecked")
    public static <T> T campo(Object objeto, String nome) throws Exception {
        Field field = objeto.getClass().getDeclaredField(nome);
        field.setAccessible(true);
        return (T) field.get(objeto);
    }
}
