/*
 * Runs a three-step mutual authentication with the pin pad over the Device transport, then sends
 * an encrypted baud rate change. authenticate reads 16 bytes of device data and exchanges 8-byte
 * random values. It then derives an authentication key, a session key and a MAC key by triple DES
 * CBC with a zero IV, and checks the device's cryptogram before sending its own. It leaves the
 * session key in cipher.lastBlock and the MAC key in cipher.iv, where
 * FrameBuilder.buildEncryptedRequest reads them, which is why setBaudrate calls authenticate
 * before building that request.
 */
package pinpad.security.session;

import app.device2.Device;
import app.device2.DeviceException;
import device.listener.CommandHandler;
import device.listener.ProgressListener;
import device.pinpad.reader.PinPadResponseReader;
import pinpad.protocol.frame.CommandId;
import pinpad.protocol.frame.FrameBuilder;
import util.codec.DesCipher;
import util.codec.HexCodec;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class MutualAuthSession implements ProgressListener
{
    /**
     * This retry count goes to each PinPadResponseReader created here; setRetries changes it for
     * later calls.
     */
    public int retries = 10;

    public DesCipher cipher = null;

    /**
     * Must be a 24-byte triple DES key; authenticate rejects any other length with
     * ERR_PIN_ADMIN_KEY.
     */
    public byte[] key;

    public FrameBuilder frameBuilder;

    public Device transport;

    public MutualAuthSession(Device transport) 
    {
        this.key = HexCodec.fromHex("010203040506070811121314151617182122232425262728");
        this.frameBuilder = null;
        this.transport = transport;
        this.frameBuilder = new FrameBuilder();
        this.cipher = DesCipher.getInstance();
    }

    @Override
    public void setRetries(int retries) 
    {
        this.retries = retries;
    }

    @Override
    public void setBaudrate(int baudRate) 
    {
        try 
        {
            // Checked crypto exceptions are only printed, so setBaudrate returns normally when key
            // setup fails. DeviceException is thrown without being declared, so it is unchecked
            // and propagates out of this method.
            authenticate(this.retries);
            this.transport.transmit(this.frameBuilder.buildEncryptedRequest(baudRate), new PinPadResponseReader(this.retries), CommandHandler.SERIAL);
        }
        catch (InvalidKeyException|NoSuchAlgorithmException|NoSuchPaddingException|InvalidKeySpecException|IllegalBlockSizeException|
                BadPaddingException|InvalidAlgorithmParameterException e) 
        {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] getCommandBytes()
    {
        return HexCodec.fromHex("8AC990045D");
    }

    public final void authenticate(int retries) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeySpecException {
        if (this.key.length != 24) {
            throw new DeviceException(DeviceException.ERR_PIN_ADMIN_KEY);
        }
        // Bytes 4 to 19 of the device info reply are taken as the device data; a reply shorter
        // than 20 bytes makes arraycopy throw.
        byte[] deviceInfo = this.transport.transmit(this.frameBuilder.buildFrame(CommandId.GET_DEVICE_INFO_COMMAND_ID.code, null), new PinPadResponseReader(retries), CommandHandler.SERIAL);
        byte[] deviceData = new byte[16];
        System.arraycopy(deviceInfo, 4, deviceData, 0, 16);

        SecureRandom random = new SecureRandom();
        byte[] hostRandom = new byte[8];
        random.nextBytes(hostRandom);
        byte[] authResponse = this.transport.transmit(this.frameBuilder.buildFrame(CommandId.INITIAL_AUTHENTICATION_COMMAND_ID.code, hostRandom), new PinPadResponseReader(retries), CommandHandler.SERIAL);
        byte[] deviceRandom = new byte[8];
        byte[] deviceCryptogram = new byte[8];
        byte[] hostRandomLeft = new byte[4];
        byte[] hostRandomRight = new byte[4];
        byte[] deviceRandomLeft = new byte[4];
        byte[] deviceRandomRight = new byte[4];
        // The first 8 reply bytes are the device random and the next 8 are its cryptogram; a reply
        // under 16 bytes throws.
        System.arraycopy(authResponse, 0, deviceRandom, 0, 8);
        System.arraycopy(authResponse, 8, deviceCryptogram, 0, 8);
        System.arraycopy(hostRandom, 0, hostRandomLeft, 0, 4);
        System.arraycopy(hostRandom, 4, hostRandomRight, 0, 4);
        System.arraycopy(deviceRandom, 0, deviceRandomLeft, 0, 4);
        System.arraycopy(deviceRandom, 4, deviceRandomRight, 0, 4);
        this.cipher.init(this.key, "DESede/CBC/NoPadding");
        byte[] zeroIv = new byte[8];
        // Encrypting the 16-byte device data under the configured key gives the 16-byte base of
        // the authentication key.
        byte[] encryptedDeviceData = this.cipher.crypt(1, deviceData, zeroIv);
        byte[] authKeyData = new byte[16];
        // The session key material interleaves the halves as hostLeft, deviceRight, hostRight,
        // deviceLeft.
        System.arraycopy(hostRandomLeft, 0, authKeyData, 0, 4);
        System.arraycopy(deviceRandomRight, 0, authKeyData, 4, 4);
        System.arraycopy(hostRandomRight, 0, authKeyData, 8, 4);
        System.arraycopy(deviceRandomLeft, 0, authKeyData, 12, 4);
        // 24-byte triple DES key built as K1|K2|K1 from a 16-byte block
        byte[] authKey = new byte[24];
        System.arraycopy(encryptedDeviceData, 0, authKey, 0, 16);
        System.arraycopy(encryptedDeviceData, 0, authKey, 16, 8);

        this.cipher.init(authKey, "DESede/CBC/NoPadding");
        // Encrypting that material under the authentication key gives the 16-byte session key
        // block, which is extended to 24 bytes in the same way.
        byte[] sessionKeyBlock = this.cipher.crypt(1, authKeyData, zeroIv);
        byte[] sessionKey = new byte[24];
        System.arraycopy(sessionKeyBlock, 0, sessionKey, 0, 16);
        System.arraycopy(sessionKeyBlock, 0, sessionKey, 16, 8);
        // Stored for buildEncryptedRequest, which uses it as the encryption key for the request
        // body.
        this.cipher.lastBlock = sessionKey;
        this.cipher.init(sessionKey, "DESede/CBC/NoPadding");
        // The device must have returned hostRandom encrypted under this session key.
        // MessageDigest.isEqual compares in constant time, and any mismatch aborts with
        // ERR_PIN_AUTH before the host cryptogram is sent.
        byte[] expectedDeviceCryptogram = this.cipher.crypt(1, hostRandom, zeroIv);
        if (!MessageDigest.isEqual(expectedDeviceCryptogram, deviceCryptogram))
        {
            throw new DeviceException(DeviceException.ERR_PIN_AUTH);
        }
        // The cipher still holds the session key, so this is deviceRandom under the session key,
        // sent for the device to verify.
        byte[] hostCryptogram = this.cipher.crypt(1, deviceRandom, zeroIv);
        byte[] mutualAuthResponse = this.transport.transmit(this.frameBuilder.buildFrame(CommandId.MUTUAL_AUTHENTICATION_COMMAND_ID.code, hostCryptogram), new PinPadResponseReader(retries), CommandHandler.SERIAL);
        // Any first reply byte other than zero is treated as rejection.
        if (mutualAuthResponse[0] != 0)
        {
            throw new DeviceException(DeviceException.ERR_PIN_AUTH);
        }
        byte[] macKeyData = new byte[16];
        // The MAC key material uses the other interleave, hostRight, deviceLeft, hostLeft,
        // deviceRight. It is encrypted under the authentication key after the cipher is
        // reinitialised with it.
        System.arraycopy(hostRandomRight, 0, macKeyData, 0, 4);
        System.arraycopy(deviceRandomLeft, 0, macKeyData, 4, 4);
        System.arraycopy(hostRandomLeft, 0, macKeyData, 8, 4);
        System.arraycopy(deviceRandomRight, 0, macKeyData, 12, 4);
        this.cipher.init(authKey, "DESede/CBC/NoPadding");
        byte[] macKeyBlock = this.cipher.crypt(1, macKeyData, zeroIv);
        byte[] macKey = new byte[24];
        System.arraycopy(macKeyBlock, 0, macKey, 0, 16);
        System.arraycopy(macKeyBlock, 0, macKey, 16, 8);
        // Stored in iv, which buildEncryptedRequest uses as the key for its CBC MAC, not as an
        // initialisation vector.
        this.cipher.iv = macKey;
    }
}
