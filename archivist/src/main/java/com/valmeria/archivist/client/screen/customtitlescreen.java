/*
 * This title screen variant runs the normal init and then replaces the splash text with a line
 * chosen from the local hour and a random roll. A static block uses reflection to find the
 * TitleScreen field whose type is named SplashRenderer and the first String field declared in that
 * type. init writes the chosen line into that String on the current splash object. If either field
 * is not found or the splash object is null, the default splash stays.
 */
package com.valmeria.archivist.client.screen;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class customtitlescreen extends TitleScreen {

    private static Field splashField;
    private static Field splashTextField;

    static {
        // Fields are matched by the simple name of their type rather than by field name, and the
        // first match wins.
        for (Field f : TitleScreen.class.getDeclaredFields()) {
            if (f.getType().getSimpleName().equals("SplashRenderer")) {
                f.setAccessible(true);
                splashField = f;
                break;
            }
        }
        if (splashField != null) {
            for (Field f : splashField.getType().getDeclaredFields()) {
                // The first String field found is assumed to hold the splash text.
                if (f.getType() == String.class) {
                    f.setAccessible(true);
                    splashTextField = f;
                    break;
                }
            }
        }
    }

    @Override
    public void m_7856_() {
        // super runs first so the splash object exists before its text is overwritten.
        super.m_7856_();

        String mcName = Minecraft.m_91087_().m_91094_().m_92546_();
        String sysName = System.getProperty("user.name");
        int hour = LocalTime.now().getHour();
        String day = LocalDate.now().getDayOfWeek().toString();

        Random random = new Random();
        // From 00:00 to 05:59 the cryptic chance is 0.50 and otherwise 0.85. A roll of 0.7, for
        // example, picks a cryptic line by day but a greeting at night.
        boolean isNight = hour >= 0 && hour < 6;
        double crypticChance = isNight ? 0.50 : 0.85;
        boolean showCryptic = random.nextDouble() < crypticChance;

        String chosenSplash;

        if (showCryptic) {
            String[] crypticSplashes = {
                "you already know my name",
                "why fear",
                "still here",
                "she had no face you gave her one",
                "he waited",
                "normalcy isn't a constant",
                "find your faith",
                "the door was always there",
                "they always find a way"
            };
            chosenSplash = crypticSplashes[random.nextInt(crypticSplashes.length)];
        } else {
            // Hours 0-5, 6-11, 12-17 and 18-20 each have their own greeting, and 21-23 falls to
            // the last branch. That branch prints the day as the enum name in capitals, such as
            // MONDAY. The greetings alternate between the game profile name and the system user
            // name.
            if (hour >= 0 && hour < 6)        chosenSplash = "up past midnight, " + mcName + "?";
            else if (hour >= 6 && hour < 12)  chosenSplash = "mornin, " + sysName + "!";
            else if (hour >= 12 && hour < 18) chosenSplash = "good afternoon, " + mcName + "!";
            else if (hour >= 18 && hour < 21) chosenSplash = "evenin, " + sysName + "!";
            else                              chosenSplash = "happy " + day + ", " + mcName + "!";
        }

        if (splashField != null && splashTextField != null) {
            try {
                Object splashRenderer = splashField.get(this);
                if (splashRenderer != null) {
                    splashTextField.set(splashRenderer, chosenSplash);
                }
            } catch (Exception e) {
                // On a reflection failure the stack trace is printed and the default splash stays.
                e.printStackTrace();
            }
        }
    }
}
