/*
 * Builds the MD360Director for a given index through its builder. Index 1 gets angle X 270 with
 * eye and look X moved to -2, while index 0 and any other index get angle X 270 alone.
 */
package com.pelvilix.frameworktb;

public abstract class MD360DirectorFactory {
    public abstract MD360Director createDirector(int index);

    public static class DefaultImpl extends MD360DirectorFactory{
        @Override
        public MD360Director createDirector(int index) {
            MD360Director.Builder builder;
            switch (index) {
                case 1:
                    builder = MD360Director.builder().setAngleX(270f).setEyeX(-2f)
                            .setLookX(-2f);
                    break;
                case 0:
                default:
                    builder = MD360Director.builder().setAngleX(270f);
                    break;
            }
            return builder.build();
        }
    }
}
