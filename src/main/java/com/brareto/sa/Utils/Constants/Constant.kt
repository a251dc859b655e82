/*
 * Holds the app's shared string and integer constants in one Kotlin object, split into nested
 * objects that each group related keys, codes and names; nothing here computes or calls anything.
 * Callers read values by qualified name, such as Constant.ChatKeys.MessgaeText. Several groups
 * pair a Kotlin property with a @JvmField copy holding the same value, so Java code can read it as
 * a static field instead of through INSTANCE and a getter. A few groups use var, which makes those
 * values shared, mutable global state that any caller can reassign at runtime.
 */
package com.brareto.sa.Utils.Constants

/**
 * Each nested object is its own singleton, initialized the first time one of its members is read,
 * so reading one group does not initialize the others.
 */
object Constant {
    object PassingKeys{
        val SCANMODEL = "scan_model"
        val MODEL = "model"
    }

    object AppHttp{
        val DEVICETYPE = "Android"
        val Bearer = "Bearer  "
        @JvmField val bearer = Bearer
    }
    object Fonts{
        val REGULAR_FONT = "fonts/jf_flat_medium.ttf"

    }
    object FCM{
        val SENDER_ID = "YOUR_FCM_SENDER_ID"
        val Base = 8
    }

    /**
     * These folder names contain no path separators, so callers must join them with one when
     * building a path.
     */
    object CacheFolder{
        val APP_FOLDER = "ExampleApp"
        val VIDEO_FOLDER = "Video"
        val IMAGE_FOLDER = "Image"
        val DOWNLOAD_FOLDER = "Download"
        val AUDIO_FOLDER = "Audio"
    }
    /**
     * Each extension already includes its leading dot, so it is appended directly to a base name.
     */
    object FilesExtentin{
        val CAMERA_EXTENTION_FILE = ".jpg"
        val AUDIO_EXTENTION_FILE = ".3gp"
        val VIDEO_TEMP_FILE_NAME = ".mp4"
    }
    /**
     * NEW_ORDER has the same string as NotificationType.NEWORDER but is a separate property.
     * NEW_MESSAGE here uses a colon while NotificationType.NEW_MESSAGE uses an underscore, so
     * those two never compare equal.
     */
    object EmitKeyWord{
        val CREATE_ORDER = "createOrder"
        val NEW_ORDER = "newOrder"
        val NEW_MESSAGE = "new:message"
        val UPDATELOCATOON = "updatelocation"
        val ADDUSER = "adduser"
        val ADDTRACKER = "addtracker"
        //SEND MESSAGE
        val RECIVE_MESSAGE = "message"
        val Trackorder = "trackorder"
        val SEND_File = "send-file"
        val SENDMESSAGE = "sendmessage"
        val RECIVE_OPEN_MESSAGE = "recive:open:messages"
        //END   SEND MESSAGE
        val ON_CHAT = "on:chat"
        val LOGIN = "logged"
        val SOCKET_ERROR = "socketerror"



    }
    object GooglePlaces{
        val Restaurant = "restaurant"
        val Pharmacy = "pharmacy"
        val coffee = "cafe"
        val bakers = "bakery"
        val supermarket = "supermarket"
        val ALL = "all"
    }
    object ChatKeys{
        val MessgaeText = "text"
        @JvmField val messgaeText = MessgaeText
        val MessgaeImage = "image"
        @JvmField val messgaeImage = MessgaeImage
        val MessgaeMap = "map"
        @JvmField val messgaeMap = MessgaeMap
        val MessgaeSound = "sound"
        @JvmField val messgaeSound = MessgaeSound
        val Pharmacy = "pharmacy"
        val coffee = "cafe"
        val bakers = "bakery"
        val supermarket = "supermarket"
        val ALL = "all"

    }
    /**
     * The Int codes run 1 through 16 with no gaps or repeats, so each code maps to exactly one
     * entry.
     */
    object ChaSystemKeys{
        val MessgaText = 1
        @JvmField val messgaText = MessgaText
        val MessgeOrder = 2
        @JvmField val messgeOrder = MessgeOrder
        val MessgaUersText = 3
        @JvmField val messgaUersText = MessgaUersText

        val MessageOrderKind = 4
        @JvmField val messageOrderKind = MessageOrderKind
        val MessgePlaceDetails = 5
        @JvmField val messgePlaceDetails = MessgePlaceDetails
        val MessgeAddOrderDetails = 6
        @JvmField val messgeAddOrderDetails = MessgeAddOrderDetails
        val MEessageOrderDetailsAddedSucces = 7
        @JvmField val mEessageOrderDetailsAddedSucces = MEessageOrderDetailsAddedSucces
        val MessageOnAddLocationOrder = 8
        @JvmField val messageOnAddLocationOrder = MessageOnAddLocationOrder
        val MessageOnAddLocationOrderAdded = 9
        @JvmField val messageOnAddLocationOrderAdded = MessageOnAddLocationOrderAdded
        val MessageOnCopone = 10
        @JvmField val messageOnCopone = MessageOnCopone
        val MessageOnPayment = 11
        @JvmField val messageOnPayment = MessageOnPayment
        val MessageOnOrderSuccessfully = 12
        @JvmField val messageOnOrderSuccessfully = MessageOnOrderSuccessfully
        val MessageOnOrderPackage = 13
        @JvmField val messageOnOrderPackage = MessageOnOrderPackage
        val MessageOnOrderPackageAdded = 14
        @JvmField val messageOnOrderPackageAdded = MessageOnOrderPackageAdded
        val MessageOnMapOrderAdded = 15
        @JvmField val messageOnMapOrderAdded = MessageOnMapOrderAdded
        val MessageLoading = 16
        @JvmField val messageLoading = MessageLoading

        /**
         * These strings repeat values from ChatKeys as separate properties, so editing one group
         * leaves the other unchanged.
         */
        val MessgaeMap = "map"
        val MessgaeSound = "sound"
        val Pharmacy = "pharmacy"
        val coffee = "cafe"
        val bakers = "bakery"
        val supermarket = "supermarket"
        val ALL = "all"


    }



    object PassKey{
        val shopsScreen = 1
        val PackageScree =11
        @JvmField val packageScree = PackageScree
    }

    object PermissionCode{

        val STORAGE = 1
        val ORDERIMAGE = 8
        val GOOGLE = 11
        val FACEBOOK = 22

    }
    object UserType{
        val Customer = "user"
        @JvmField val customer = Customer
        val Provider = "delegate"
        @JvmField val provider = Provider

        /**
         * Delegate holds the same string as Provider, so a comparison against either matches the
         * same input.
         */
        val Delegate = "delegate"
        val User = "you"
        @JvmField val user = User
        val Socend = "socend"
        @JvmField val socend = Socend

    }
    /**
     * Provider, User and Socend repeat the UserType strings as independent properties.
     */
    object OfferAction{

        val AGREE = "agree"
        val DisAGREE = "refuse"
        val Provider = "delegate"
        val User = "you"
        val Socend = "socend"

    }
    /**
     * Spellings mix styles (newOrder, new_message, barq_completed), so matches must use the exact
     * string.
     */
    object NotificationType{
        val NEWORDER = "newOrder"
        val NEWORDERSTORE = "newStoreOrder"
        val NEW_MESSAGE = "new_message"
        val BLOCKUSER = "block_user"
        val DELETEUSER = "delete_user"
        val APPLAYBIDE = "applyBid"
        val ACTIVEDELEGATE = "activeDelegate"
        val CREATEBILL = "createInvoice"
        val CANCELORDER = "cancelOrder"
        val WITHDRAWORDER = "withdrawOrder"
        val AGREEBID = "agreeBid"
        val ORDERFROMADMINE = "orderFromAdmin"
        val FINISHORDER= "finishOrder"
        val CLOSEDORDER= "closed_order"
        val storeAcceptOrder= "storeAcceptOrder"
        val barq_accepted= "barq_accepted"
        val barq_picked_up= "barq_picked_up"
        val barq_intransit= "barq_intransit"
        val barq_completed= "barq_completed"
        val storeCancelOrder= "storeCancelOrder"

    }
    object KeyType{
        val KEY = "key"

        val NEWORDERPLACE = ""
        val NEWORDERZONE = "socend"
        /**
         * Unlike the String members above, GETPARTS is an Int, so Kotlin will not compare it with
         * them directly.
         */
        val GETPARTS = 102
    }
    object CommentAction{
        val LIKE = "like"
        val DISLIKE = "dislike"
    }
    object Notification{
        val Chat = 1
        val Base = 8
    }
    object RequestCode{
        /**
         * These three are var, so any caller can change them at runtime. Code that saved an
         * earlier value stops matching after such a change, while the val codes below stay fixed.
         */
        var GETLOCATION = 500
        var GETLOCATIONSTART = 510

        var GETLOCATIONEND = 520
        val GPSEnabling = 300
        val CHOOSE_CATEGORY = 500
        val CHOOSE_CAR = 700
        val OPEN_ACCOUNT_KI = 100
        val Add_EVENT = 200
        val DATE = 600
        val HOUR = 601
        val BRANCH = 604

    }
    object RequestPermission{
        var REQUEST_GPS_LOCATION =800
        var REQUEST_IMAGES =200
        var REQUEST_CALL = 300
         var CALL_PHONE = 310

    }
/**
 * All five values are mutable Ints, distinct from each other within this group.
 */
object INPUTTYPE{
    var ADDIMAGE = 800
    var ADDDETAILS = 200
    var ADDPRICE = 300
    var ADDINTALITION = 311
    var ADDDELEVER = 330

}
}
