package com.belvador.statusparawtsp.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws text on a picture over several lines.
 */
public class DrawCanvas {

    /**
     * Breaks the text at its line breaks and wraps its words so that each line, measured with the
     * paint, fits between x and the canvas width less x. The first baseline is at y, and each next
     * one fontSize lower. A single word wider than that space stands on a line of its own.
     */
    public static void drawMultilineText(String text, int x, int y, Paint paint, Canvas canvas, int fontSize) {
        float largura = canvas.getWidth() - 2 * x;
        int linhaY = y;
        for (String paragrafo : text.split("\n", -1)) {
            String linha = "";
            for (String palavra : paragrafo.split(" ")) {
                String tentativa = linha.isEmpty() ? palavra : linha + " " + palavra;
                if (!linha.isEmpty() && paint.measureText(tentativa) > largura) {
                    canvas.drawText(linha, x, linhaY, paint);
                    linhaY += fontSize;
                    linha = palavra;
                } else {
                    linha = tentativa;
                }
            }
            canvas.drawText(linha, x, linhaY, paint);
            linhaY += fontSize;
        }
    }
}
