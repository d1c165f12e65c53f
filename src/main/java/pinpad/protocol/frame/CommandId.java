/*
 * Names the one-byte codes of the pin pad serial protocol. DLE, STX and ETX are the framing
 * control bytes that FrameBuilder places around and inside each frame. Every other constant is a
 * command identifier, sent as the first byte of a frame's command body.
 */
package pinpad.protocol.frame;

public enum CommandId
{
    //데이터 프레임 구성용 control 문자
    DLE((byte) 0x10),
    STX((byte) 0x02),
    ETX((byte) 0x03),
    /**
     * The codes are neither contiguous nor in ascending declaration order, so the wire value is
     * the code field and not ordinal().
     */
    GET_DEVICE_INFO_COMMAND_ID((byte) 0x30),
    INITIAL_AUTHENTICATION_COMMAND_ID((byte) 0x31),
    MUTUAL_AUTHENTICATION_COMMAND_ID((byte) 0x32),
    SET_RTC_COMMAND_ID((byte) 0x05),
    GET_RTC_COMMAND_ID((byte) 0x06),
    SET_SERIAL_NUMBER_COMMAND_ID((byte) 0x34),
    SELF_TEST_COMMAND_ID((byte) 0x35),
    RESET_PIN_PAD_COMMAND_ID((byte) 0x36),
    CHANGE_BAUDRATE_COMMAND_ID((byte) 0x37),

    ENTER_DOWNLOAD_MODE_COMMAND_ID((byte) 0x3A),
    SET_FONT_FILE_COMMAND_ID((byte) 0x3B),
    CHECK_MK_COMMAND_ID((byte) 0x21),
    GET_KEY_CHECK_CODE_COMMAND_ID((byte) 0x25),

    SAVE_KEY_CERTIFIED_COMMAND_ID((byte) 0x26),
    SAVE_RSA_CERTIFY_KEY_COMMAND_ID((byte) 0x27),
    KEY_DELETION_COMMAND_ID((byte) 0x28),

    SAVE_MASTER_KEY_BY_TRANSPORT_KEY_COMMAND_ID((byte) 0x2C),
    SAVE_GENERAL_MASTER_KEY_COMMAND_ID((byte) 0x2D),
    SAVE_GENERAL_WORKING_KEY_COMMAND_ID((byte) 0x2E),
    SAVE_KEY_BY_TR_31_COMMAND_ID((byte) 0x2F),

    GENERATE_RANDOM_COMMAND_ID((byte) 0x40),
    ENCRYPTION_COMMAND_ID((byte) 0x42),
    MAC_COMMAND_ID((byte) 0x43),
    GET_PIN_COMMAND_ID((byte) 0x44),
    GET_PIN_PROMPT_COMMAND_ID((byte) 0x45),
    GET_DUKPT_KSN_COMMAND_ID((byte) 0x46),
    CANCEL_PIN_COMMAND_ID((byte) 0x47),

    ENABLE_KEY_PAD_MODE_COMMAND_ID((byte) 0x60),
    DISABLE_KEY_PAD_MODE_COMMAND_ID((byte) 0x61),
    DISPLAY_MESSAGE_DIRECTLY_COMMAND_ID((byte) 0x65),
    SET_LED_COMMAND_ID((byte) 0x66),
    SOUND_COMMAND_ID((byte) 0x67),
    SET_IDLE_MODE_MESSAGE_COMMAND_ID((byte) 0x68),
    SET_BACKLIGHT_COMMAND_ID((byte) 0x69);

    /**
     * The field is not final, so any code can reassign a constant's code after construction. The
     * 0x00 initializer is always replaced by the constructor argument.
     */
    public byte code = 0x00;

    private CommandId(byte code)
    {
        this.code = code;
    }
}
