/*
 * Holds the game's fixed catalogue as public instance fields: food, toys, furnishings for each
 * room, care actions, baby names and pictures, energy thresholds, delays, prices, codes and
 * background URL prefixes. None of the fields is static or final, so each Constants instance
 * builds its own arrays and any caller holding one can overwrite them. The getter methods build
 * fresh arrays on every call instead, and getBabyList pairs NAMES with resBabiesIds by position.
 * Ids in every furnishing, toy and trophy list are distinct powers of two, whereas food ids run 1
 * to 10 and 251 to 256 and care action ids run 1 to 21.
 */
package com.ralsavo.android.babyadopterholidays;

import com.ralsavo.android.babyadopter.entities.Baby;
import com.ralsavo.android.babyadopter.entities.BabyGender;
import com.ralsavo.android.babyadopter.entities.BabyType;
import com.ralsavo.android.babyadopter.entities.Location;
import com.ralsavo.android.babyadopter.entities.TrophyCharacter;
import com.ralsavo.android.babyadopter.entities.TrophyCharacterContainerType;

import java.util.Arrays;

/***
 * All magic values are here
 */

public class Constants {

    //List
    public String[] NAMES = {"Emily", "Evelyn", "Mia"};
    //food id, name, calories, price, image id, image id on eating
    public Food[] FoodList = {
            new Food(1, "cake", 11, 25, R.drawable.food1a, R.drawable.eating1),
            new Food(2, "icecream", 14, 25, R.drawable.food2a, R.drawable.eating2),
            new Food(3, "banana", 9, 25, R.drawable.food3a, R.drawable.eating3),
            new Food(4, "apple", 9, 25, R.drawable.food4a, R.drawable.eating4),
            new Food(5, "chocolate drink", 14, 25, R.drawable.food5a, R.drawable.eating5),
            new Food(6, "egg", 6, 25, R.drawable.food6a, R.drawable.eating6),
            new Food(7, "yogurt", 8, 25, R.drawable.food7a, R.drawable.eating7),
            new Food(8, "maize", 10, 25, R.drawable.food8a, R.drawable.eating8),
            new Food(9, "carrot", 5, 25, R.drawable.food9a, R.drawable.eating9),
            new Food(10, "orange", 9, 25, R.drawable.food10a, R.drawable.eating10),
            //organic
            new Food(251, "healthy milk", 0, 35, R.drawable.food251a, R.drawable.eating251),
            new Food(252, "bio yogurt", 1, 35, R.drawable.food252a, R.drawable.eating252),
            new Food(253, "pumpkin carrot", 3, 35, R.drawable.food253a, R.drawable.eating253),
            new Food(254, "apple sauce", 4, 35, R.drawable.food254a, R.drawable.eating254),
            new Food(255, "raspberry pouch", 2, 35, R.drawable.food255a, R.drawable.eating255),
            new Food(256, "strawberry banana", 2, 35, R.drawable.food256a, R.drawable.eating256)
    };

    /**
     * Eighteen toys with ids doubling from 1 up to 131072, which is 2 to the 17th power, so every
     * id has its own bit and all fit in one int. Each costs 299. The three getToyGroupNList
     * methods cut this array into slices of six by position, so reordering or removing entries
     * changes which toys land in which slice.
     */
    public Item[] ToyList = {
            new Item(1, "car", 299, R.drawable.toy1),
            new Item(2, "ring stacker", 299, R.drawable.toy2),
            new Item(4, "bear", 299, R.drawable.toy4),
            new Item(8, "dinosaur", 299, R.drawable.toy8),
            new Item(16, "cubics", 299, R.drawable.toy16),
            new Item(32, "plane", 299, R.drawable.toy32),
            new Item(64, "duck", 299, R.drawable.toy64),
            new Item(128, "cow", 299, R.drawable.toy128),
            new Item(256, "truck", 299, R.drawable.toy256),
            new Item(512, "plush cat", 299, R.drawable.toy512),
            new Item(1024, "bunny", 299, R.drawable.toy1024),
            new Item(2048, "beetle", 299, R.drawable.toy2048),
            new Item(4096, "drums", 299, R.drawable.toy4096),
            new Item(8192, "piano", 299, R.drawable.toy8192),
            new Item(16384, "fish", 299, R.drawable.toy16384),
            new Item(32768, "caterpillar", 299, R.drawable.toy32768),
            new Item(65536, "xylophone", 299, R.drawable.toy65536),
            new Item(131072, "phone", 299, R.drawable.toy131072)
    };
    //checkboxes
    public int CHECKED_RES_ID = R.drawable.checked;
    public int UNCHECKED_RES_ID = R.drawable.unchecked;

    //room baby images
    public Item[] roomItemList =
            {
                    new Item(1, "crib", 99, R.drawable.item1),
                    new Item(2, "changing table", 464, R.drawable.item2),
                    new Item(4, "chair", 464, R.drawable.item4),
                    new Item(8, "diapers pack", 140, R.drawable.item8),
                    new Item(16, "eating chair", 399, R.drawable.item16),
                    new Item(32, "big ball", 220, R.drawable.item32),
                    new Item(64, "shelf", 440, R.drawable.item64),
                    new Item(128, "clock", 685, R.drawable.item128),
                    new Item(256, "picture", 755, R.drawable.item256),
                    new Item(512, "trash can", 230, R.drawable.item512),
                    new Item(1024, "flowers", 185, R.drawable.item1024),
                    new Item(2048, "curtain", 349, R.drawable.item2048),
                    new Item(4096, "tabouret", 440, R.drawable.item4096),
                    new Item(8192, "plush tiger", 225, R.drawable.item8192),
                    new Item(16384, "CD player", 325, R.drawable.item16384)
            };
    //room grown up images
    public Item[] roomItemGrownList =
            {
                    new Item(1, "crib", 99, R.drawable.item1),
                    new Item(2, "changing table", 464, R.drawable.item2),
                    new Item(4, "table", 464, R.drawable.item4g),
                    new Item(8, "chair", 140, R.drawable.item8g),
                    new Item(16, "large pillow", 399, R.drawable.item16g),
                    new Item(32, "big ball", 220, R.drawable.item32),
                    new Item(64, "shelf", 440, R.drawable.item64),
                    new Item(128, "clock", 685, R.drawable.item128),
                    new Item(256, "picture", 755, R.drawable.item256),
                    new Item(512, "trash can", 230, R.drawable.item512),
                    new Item(1024, "flowers", 185, R.drawable.item1024),
                    new Item(2048, "curtain", 349, R.drawable.item2048),
                    new Item(4096, "tabouret", 440, R.drawable.item4096),
                    new Item(8192, "plush tiger", 225, R.drawable.item8192),
                    new Item(16384, "CD player", 325, R.drawable.item16384)
            };
    //bath Items
    public Item[] bathItemList =
            {
                    new Item(1, "heater", 350, R.drawable.bathitem1),
                    new Item(2, "curtain", 140, R.drawable.bathitem2),
                    new Item(4, "mirror", 415, R.drawable.bathitem4),
                    new Item(8, "bath cabinet", 275, R.drawable.bathitem8),
                    new Item(16, "tiny tub", 70, R.drawable.bathitem16),
                    new Item(32, "small chair", 85, R.drawable.bathitem32),
                    new Item(64, "hand dryer", 180, R.drawable.bathitem64),
                    new Item(128, "bath cart", 480, R.drawable.bathitem128),
                    new Item(256, "trash can", 189, R.drawable.bathitem256),
                    new Item(512, "towels", 349, R.drawable.bathitem512),
                    new Item(1024, "duck tub", 493, R.drawable.bathitem1024),
                    new Item(2048, "potty", 225, R.drawable.bathitem2048),
                    new Item(4096, "step stool", 325, R.drawable.bathitem4096),
                    new Item(8192, "flowers", 225, R.drawable.bathitem8192),
                    new Item(16384, "laundry hamper", 225, R.drawable.bathitem16384)
            };

    //playground items
    public Item[] playgroundItemList =
            {
                    new Item(1, "tree", 232, R.drawable.pgitem1),
                    new Item(2, "swing", 481, R.drawable.pgitem2),
                    new Item(4, "dog house", 209, R.drawable.pgitem4),
                    new Item(8, "puppy", 455, R.drawable.pgitem8),
                    new Item(16, "car", 1759, R.drawable.pgitem16),
                    new Item(32, "basketball hoop", 232, R.drawable.pgitem32),
                    new Item(64, "tent", 442, R.drawable.pgitem64),
                    new Item(128, "ball", 93, R.drawable.pgitem128),
                    new Item(256, "toy car", 498, R.drawable.pgitem256),
                    new Item(512, "pool", 484, R.drawable.pgitem512),
                    new Item(1024, "bicycle", 457, R.drawable.pgitem1024),
                    new Item(2048, "cat", 455, R.drawable.pgitem2048),
                    new Item(4096, "boat", 219, R.drawable.pgitem4096),
                    new Item(8192, "bench", 250, R.drawable.pgitem8192),
                    new Item(16384, "rocking horse", 299, R.drawable.pgitem16384)
            };
    //playroom items
    public Item[] playroomItemList =
            {
                    new Item(1, "sofa", 99, R.drawable.playroomitem1),
                    new Item(2, "TV", 499, R.drawable.playroomitem2),
                    new Item(4, "easel", 199, R.drawable.playroomitem4),
                    new Item(8, "cubics", 299, R.drawable.playroomitem8),
                    new Item(16, "TV stand", 399, R.drawable.playroomitem16),
                    new Item(32, "drum", 199, R.drawable.playroomitem32),
                    new Item(64, "piano", 325, R.drawable.playroomitem64),
                    new Item(128, "parrot", 399, R.drawable.playroomitem128),
                    new Item(256, "globe", 399, R.drawable.playroomitem256),
                    new Item(512, "ball", 299, R.drawable.playroomitem512),
                    new Item(1024, "car", 599, R.drawable.playroomitem1024),
                    new Item(2048, "aquarium", 999, R.drawable.playroomitem2048),
                    new Item(4096, "shopping cart", 299, R.drawable.playroomitem4096),
                    new Item(8192, "curtains", 299, R.drawable.playroomitem8192),
                    new Item(16384, "DVD player", 425, R.drawable.playroomitem16384)
            };

    //chair1 chair2 fridge sofa plant pict table trash can carpet clock bear laptop rocking chair water dispenser flowers
    public Item[] familyroomItemList =
            {
                    new Item(1, "chair 1", 99, R.drawable.familyroomitem1),
                    new Item(2, "chair 2", 99, R.drawable.familyroomitem2),
                    new Item(4, "fridge", 399, R.drawable.familyroomitem4),
                    new Item(8, "sofa", 699, R.drawable.familyroomitem8),
                    new Item(16, "plant", 299, R.drawable.familyroomitem16),
                    new Item(32, "picture", 499, R.drawable.familyroomitem32),
                    new Item(64, "table", 399, R.drawable.familyroomitem64),
                    new Item(128, "trash can", 199, R.drawable.familyroomitem128),
                    new Item(256, "carpet", 299, R.drawable.familyroomitem256),
                    new Item(512, "clock", 399, R.drawable.familyroomitem512),
                    new Item(1024, "bear", 499, R.drawable.familyroomitem1024),
                    new Item(2048, "laptop", 699, R.drawable.familyroomitem2048),
                    new Item(4096, "rocking chair", 399, R.drawable.familyroomitem4096),
                    new Item(8192, "water dispenser", 399, R.drawable.familyroomitem8192),
                    new Item(16384, "flowers", 299, R.drawable.familyroomitem16384)
            };

    //actions caring for babies
    //put to bed, walk in the park, give a bath, take temperature, take a shot, change underwear (change diapers), give some love, give a hug, kiss, visit grandma, play with a dog, sing a song,
    //                            read a book, color with crayons, put on potty, play bubbles, play with a cat, shook on a swing,
    //                            prepare a car seat, play with playdough, play toy railroad
    public Action[] careActionList =
            {
                    new Action(1, "put to bed", "put {0} to bed", 5, R.drawable.action1, R.raw.sound_action1),
                    new Action(2, "walk in the park", "took {0} for a walk to the park", 5, R.drawable.action2, R.raw.sound_action2),
                    new Action(3, "give a bath", "gave {0} a bath", 5, R.drawable.action3, R.raw.sound_action3),
                    new Action(4, "take temperature", "took temperature from {0}", 5, R.drawable.action4, R.raw.sound_action4),
                    new Action(5, "take a shot", "took a shot of {0}", 5, R.drawable.action5, R.raw.sound_action5),
                    new Action(6, "change diapers", "changed diapers to {0}", 5, R.drawable.action6, R.raw.sound_action6),
                    new Action(7, "give some love", "gave some love to {0}", 5, R.drawable.action7, R.raw.sound_action7),
                    new Action(8, "give a hug", "gave {0} a hug", 5, R.drawable.action8, R.raw.sound_action8),
                    new Action(9, "kiss", "kissed {0}", 5, R.drawable.action9, R.raw.sound_action9),
                    new Action(10, "visit grandma", "took {0} to visit grandma", 5, R.drawable.action10, R.raw.sound_action10),
                    new Action(11, "play with a dog", "took {0} to play with a dog", 5, R.drawable.action11, R.raw.sound_action11),
                    new Action(12, "sing a song", "sang a song for {0}", 5, R.drawable.action12, R.raw.sound_action12),
                    new Action(13, "read a book", "read a book for {0}", 5, R.drawable.action13, R.raw.sound_action13),
                    new Action(14, "color with crayons", "tought {0} to color with crayons", 5, R.drawable.action14, R.raw.sound_action14),
                    new Action(15, "put on potty", "put {0} on the potty", 5, R.drawable.action15, R.raw.sound_action15),
                    new Action(16, "play bubbles", "played bubbles with {0}", 5, R.drawable.action16, R.raw.sound_action16),
                    new Action(17, "play with a cat", "took {0} to play with a cat", 5, R.drawable.action17, R.raw.sound_action17),
                    new Action(18, "shook on a swing", "shook {0} on a swing", 5, R.drawable.action18, R.raw.sound_action18),
                    new Action(19, "prepare a car seat", "prepared a car seat for {0}", 5, R.drawable.action19, R.raw.sound_action19),
                    new Action(20, "play with playdough", "played with playdough with {0}", 5, R.drawable.action20, R.raw.sound_action20),
                    new Action(21, "play toy railroad", "played toy railroad with {0}", 5, R.drawable.action21, R.raw.sound_action21)
            };
    /**
     * Same 21 actions, ids, messages, costs and sounds as careActionList. Only action 2 differs,
     * by its action2g image, and action 6, whose name and message say underwear instead of diapers
     * and whose image is action6g. Each message keeps a {0} slot, and the two lists must stay the
     * same length for the ids to match one to one.
     */
    public Action[] careActionGrownList =
            {
                    new Action(1, "put to bed", "put {0} to bed", 5, R.drawable.action1, R.raw.sound_action1),
                    new Action(2, "walk in the park", "took {0} for a walk to the park", 5, R.drawable.action2g, R.raw.sound_action2),
                    new Action(3, "give a bath", "gave {0} a bath", 5, R.drawable.action3, R.raw.sound_action3),
                    new Action(4, "take temperature", "took temperature from {0}", 5, R.drawable.action4, R.raw.sound_action4),
                    new Action(5, "take a shot", "took a shot of {0}", 5, R.drawable.action5, R.raw.sound_action5),
                    new Action(6, "change underwear", "changed underwear to {0}", 5, R.drawable.action6g, R.raw.sound_action6),
                    new Action(7, "give some love", "gave some love to {0}", 5, R.drawable.action7, R.raw.sound_action7),
                    new Action(8, "give a hug", "gave {0} a hug", 5, R.drawable.action8, R.raw.sound_action8),
                    new Action(9, "kiss", "kissed {0}", 5, R.drawable.action9, R.raw.sound_action9),
                    new Action(10, "visit grandma", "took {0} to visit grandma", 5, R.drawable.action10, R.raw.sound_action10),
                    new Action(11, "play with a dog", "took {0} to play with a dog", 5, R.drawable.action11, R.raw.sound_action11),
                    new Action(12, "sing a song", "sang a song for {0}", 5, R.drawable.action12, R.raw.sound_action12),
                    new Action(13, "read a book", "read a book for {0}", 5, R.drawable.action13, R.raw.sound_action13),
                    new Action(14, "color with crayons", "tought {0} to color with crayons", 5, R.drawable.action14, R.raw.sound_action14),
                    new Action(15, "put on potty", "put {0} on the potty", 5, R.drawable.action15, R.raw.sound_action15),
                    new Action(16, "play bubbles", "played bubbles with {0}", 5, R.drawable.action16, R.raw.sound_action16),
                    new Action(17, "play with a cat", "took {0} to play with a cat", 5, R.drawable.action17, R.raw.sound_action17),
                    new Action(18, "shook on a swing", "shook {0} on a swing", 5, R.drawable.action18, R.raw.sound_action18),
                    new Action(19, "prepare a car seat", "prepared a car seat for {0}", 5, R.drawable.action19, R.raw.sound_action19),
                    new Action(20, "play with playdough", "played with playdough with {0}", 5, R.drawable.action20, R.raw.sound_action20),
                    new Action(21, "play toy railroad", "played toy railroad with {0}", 5, R.drawable.action21, R.raw.sound_action21)
            };
    //media resources
    public int[] resBabiesIds = {R.drawable.baby_naked1, R.drawable.baby_naked2, R.drawable.baby_naked3};

    //energy
    //hungry 30
    public int MAX_POWER_NOT_HUNGRY = 30;
    /**
     * The four energy fields step down from 30 through 8 and -138 to -690, so they form one
     * descending scale. Changing one without the others can make neighbouring values cross.
     */
    public int MAX_POWER_HUNGRY = 8;
    /**
     * Negative like the value below it: -138 sits well above -690, leaving a wide band between the
     * two thresholds.
     */
    public int MAX_POWER_MAD = -138;
    //about to die.. -690
    public int MAX_POWER_ABOUT_TO_DIE = -690;
    //cost of grown costumes
    public int CLOTHES_COST = 300, SHOES_COST = 350;

    public int GROWN_AGE = 20;

    //delay between care actions
    public int CARE_DELAY_MINUTES = 4;

    //delay between feeding in minutes
    public int FEEDING_DELAY = 60;

    //code to reset limit
    public String RESET_TIMES_CODE = "<RESET_TIMES_CODE>";

    //price to reset limit
    public int RESET_TIMES_COST = 50;

    //code to pay gift card
    public String GIFT_CARD_CODE = "<GIFT_CARD_CODE>";
    public int GIFT_CARD_VALUE = 3500;

    //morning hour
    public int MORNING_HOUR = 6, EVENING_HOUR = 21;
    //backgrounds prefixes
    public String PRFX_ROOM_BCK = "http://images.babyapp.example/apps/babies/room2/room";
    /**
     * Like the room prefix above, this one and the next three end in a file-name stem rather than
     * a slash, so whatever is appended forms the end of a file name in that folder.
     */
    public String PRFX_BATH_BCK = "http://images.babyapp.example/apps/babies/bath2/bath";
    public String PRFX_PG_BCK = "http://images.babyapp.example/apps/babies/pg/pg";
    public String PRFX_PLAYROOM_BCK = "http://images.babyapp.example/apps/babies/playroom/playroom";
    public String PRFX_FAMILYROOM_BCK = "http://images.babyapp.example/apps/babies/familyroom/familyroom";

    //preferences name
    public String PREFS_NAME = "BAHH_DATA";
    /**
     * 24 * 60 * 60 * 1000 is 86,400,000 milliseconds, one day. The product is computed in int
     * arithmetic and only then widened to long, which is fine here because it stays far below the
     * int limit of about 2.1 billion. A multiple of several days would need a long factor to avoid
     * overflow.
     */
    public long ALARM_MILLIS = 24*60*60*1000;

    //ads
    public String ADMOB_AD_UNIT_ID = "<ADMOB_AD_UNIT_ID>";

    //location an egg is bound to when its stored location id is not valid
    public int DEFAULT_LOCATION_ID = 55;
    //an egg waits this many seconds times its cracks before the next crack
    public int EGG_CRACK_DELAY_SECONDS = 600;
    /**
     * With EGG_CRACK_DELAY_SECONDS at 600, an egg with 3 cracks waits 1800 seconds, half an hour,
     * before the next crack, and one with 1 crack waits 10 minutes. This award is a separate fixed
     * amount of 10.
     */
    public int EGG_CRACK_AWARD = 10;

    //not-enough-points counter: every NEP_MAX_COUNT_IAP_TRIGGER-th time opens the points store
    public String NEP_COUNT_PARAM_NAME = "NEP_COUNT";
    /**
     * With a trigger of 3, the counter reaching 3 opens the store, then 6, then 9, and so on.
     */
    public int NEP_MAX_COUNT_IAP_TRIGGER = 3;

    /**
     * Gamecenter and PlaygroundRight prefixes end in a file-name stem like the earlier ones.
     */
    public String PRFX_GAMECENTER_BCK = "http://images.babyapp.example/apps/babies/gamecenter/gamecenter";
    public String PRFX_PGRIGHT_BCK = "http://images.babyapp.example/apps/babies/pgright/pgright";
    /**
     * Unlike every other prefix, this one ends with a slash, so whatever is appended forms the
     * whole file name inside the holidays folder.
     */
    public String PRFX_HOLIDAYS_BCK = "http://images.babyapp.example/apps/babies/holidays/";

    /**
     * Trophy ids are distinct powers of two: they are the bits of TROPHY_STATUS.
     */
    public TrophyCharacter[] getTrophyCharacterList() {
        // A new array of four new objects is built on each call, so a caller may change what it
        // gets back without affecting later calls. Ids 1, 2, 4 and 8 are the low four bits. Bunny
        // and Turtle pass 0 as the last argument where Chick and Dragon pass a drawable id. The
        // third numeric argument rises 0, 500, 1500, 3000 and the fourth 100, 150, 250, 400 in id
        // order.
        return new TrophyCharacter[]{
                new TrophyCharacter(1, "Bunny", TrophyCharacterContainerType.BlueEgg, 0, 100, 0),
                new TrophyCharacter(2, "Chick", TrophyCharacterContainerType.YellowEgg, 500, 150, R.drawable.trophycharacter2_0),
                new TrophyCharacter(4, "Turtle", TrophyCharacterContainerType.BlueEgg, 1500, 250, 0),
                new TrophyCharacter(8, "Dragon", TrophyCharacterContainerType.RedEgg, 3000, 400, R.drawable.trophycharacter8_0)
        };
    }

    /**
     * Builds one Baby per entry of NAMES, numbering ids from 1 rather than from 0. With the three
     * names shown, this gives id 1 for Emily, 2 for Evelyn and 3 for Mia. Each call returns new
     * objects.
     */
    public Baby[] getBabyList() {
        // The array length follows NAMES alone, so adding a name grows the result without any
        // other change here.
        Baby[] babies = new Baby[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            // resBabiesIds is read at the same index as NAMES, so it must have at least as many
            // entries as NAMES. Both hold three now, and a fourth name without a fourth picture
            // would throw ArrayIndexOutOfBoundsException on the last pass. Type, gender and the
            // remaining arguments are the same for every baby, so only id, name and picture vary.
            babies[i] = new Baby(i + 1, NAMES[i], BabyType.None.getValue(), BabyGender.None, false, resBabiesIds[i], 0);
        }
        // On an empty NAMES the loop never runs and an empty array is returned, not null.
        return babies;
    }

    /**
     * Returns a new array on each call with two locations, ids 55 and 58. DEFAULT_LOCATION_ID is
     * 55, the first entry's id, so the fallback used for an egg's invalid location id points at a
     * listed location. Renumbering that entry would need the constant changed to match.
     */
    public Location[] getLocationList() {
        // The third argument is a string resource, not a literal name, so the text shown comes
        // from the string resources, while the second argument is a fixed code-side name.
        return new Location[]{
                new Location(55, "Gamecenter", R.string.strGamecenter),
                new Location(58, "PlaygroundRight", R.string.strPlayground2)
        };
    }

    /**
     * Four gamecenter furnishings with ids 1, 2, 4 and 8, so they fit as bits like the room lists.
     * They are built fresh on each call rather than held in a field, so changes to the returned
     * array do not carry over to the next call.
     */
    public Item[] getGamecenterItemList() {
        return new Item[]{
                new Item(1, "arcade machine", 299, R.drawable.gamecenteritem1),
                new Item(2, "pinball", 399, R.drawable.gamecenteritem2),
                new Item(4, "air hockey", 499, R.drawable.gamecenteritem4),
                new Item(8, "claw machine", 599, R.drawable.gamecenteritem8)
        };
    }

    /**
     * Same pattern as the gamecenter list: four items with bit ids 1 to 8 and rising prices of
     * 299, 349, 399 and 499, built anew on every call.
     */
    public Item[] getPlaygroundRightItemList() {
        return new Item[]{
                new Item(1, "slide", 299, R.drawable.pgrightitem1),
                new Item(2, "sandbox", 349, R.drawable.pgrightitem2),
                new Item(4, "seesaw", 399, R.drawable.pgrightitem4),
                new Item(8, "merry-go-round", 499, R.drawable.pgrightitem8)
        };
    }

    //the toys in the closet's three rows
    public Item[] getToyGroup1List() {
        // Arrays.copyOfRange copies positions 0 to 5, with the end index 6 excluded, into a new
        // array. It copies only the references, so the Item objects are shared with ToyList. Here
        // that is car through plane, ids 1 to 32.
        return Arrays.copyOfRange(ToyList, 0, 6);
    }

    public Item[] getToyGroup2List() {
        // Positions 6 to 11: duck through beetle, ids 64 to 2048. If ToyList ever held fewer than
        // 12 entries, copyOfRange would fill the missing places with null rather than fail.
        return Arrays.copyOfRange(ToyList, 6, 12);
    }

    public Item[] getToyGroup3List() {
        // Positions 12 to 17: drums through phone, ids 4096 to 131072. The end index 18 equals
        // ToyList's length, so these three slices together cover every toy exactly once. Adding a
        // nineteenth toy would leave it out of all groups.
        return Arrays.copyOfRange(ToyList, 12, 18);
    }
}
