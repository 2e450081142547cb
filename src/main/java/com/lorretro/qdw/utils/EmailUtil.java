/*
 * Builds SMTP settings from system properties on every call, composes a UTF-8 plain-text message
 * and hands it to Transport.send, which connects, sends and closes in one blocking step.
 */
package com.lorretro.qdw.utils;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 发送邮件（意见反馈）
 * SMTP服务器由系统属性设置：qdw.mail.host（默认127.0.0.1）、qdw.mail.port（默认3025），
 * 发件人qdw.mail.from，默认收件人qdw.mail.to。
 */
public class EmailUtil {

    public static final String KEY_HOST = "qdw.mail.host";
    public static final String KEY_PORT = "qdw.mail.port";
    public static final String KEY_FROM = "qdw.mail.from";
    public static final String KEY_TO = "qdw.mail.to";

    /**
     * 发送纯文本邮件，阻塞直到发送完成，需在子线程调用；发送失败抛出异常
     *
     * @param to      收件人，为null时发给默认的反馈邮箱
     * @param subject 主题
     * @param content 内容
     */
    public static void sendEmail(String to, String subject, String content) throws Exception {
        Properties props = new Properties();
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.host", System.getProperty(KEY_HOST, "127.0.0.1"));
        props.put("mail.smtp.port", System.getProperty(KEY_PORT, "3025"));
        // Both timeouts are in milliseconds, so an unreachable or silent server fails after about
        // 10 seconds instead of hanging the calling thread.
        props.put("mail.smtp.connectiontimeout", "10000");
        props.put("mail.smtp.timeout", "10000");
        // getInstance is used rather than the shared default session, so property changes between
        // calls take effect.
        Session session = Session.getInstance(props);

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(System.getProperty(KEY_FROM, "app@lending.example")));
        message.setRecipients(Message.RecipientType.TO,
                InternetAddress.parse(to != null ? to : System.getProperty(KEY_TO, "feedback@lending.example")));
        message.setSubject(subject, "UTF-8");
        message.setText(content, "UTF-8");
        message.setSentDate(new Date());
        Transport.send(message);
    }
}
